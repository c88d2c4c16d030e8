/*
 * A serializable pair made of a book identifier and one sync-time string, with plain getters and
 * setters. It matches the first two fields of BatchBookData.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;

public class BookListInfo implements Serializable {
	private String bookuuid;
	private String basicwholesynctime;

	public String getBookuuid() {
		return bookuuid;
	}

	public void setBookuuid(String bookuuid) {
		this.bookuuid = bookuuid;
	}

	public String getBasicwholesynctime() {
		return basicwholesynctime;
	}

	public void setBasicwholesynctime(String basicwholesynctime) {
		this.basicwholesynctime = basicwholesynctime;
	}
}
