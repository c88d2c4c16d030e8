/*
 * A serializable holder for one book's basic info plus its outline, plot, role and other lists,
 * with plain getters and setters. It has the same five fields as BatchBookData, without the
 * identifier, the sync times, or the volume and chapter data.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;
import java.util.List;

public class BookBasicInfo implements Serializable {
	private BookInfo basicinfo;
	private List<OutLineInfo> outlinedata;
	private List<PlotInfo> plotdata;
	private List<RoleInfo> roledata;
	private List<OtherInfo> otherdata;
	public BookInfo getBasicinfo() {
		return basicinfo;
	}
	public void setBasicinfo(BookInfo basicinfo) {
		this.basicinfo = basicinfo;
	}
	public List<OutLineInfo> getOutlinedata() {
		return outlinedata;
	}
	public void setOutlinedata(List<OutLineInfo> outlinedata) {
		this.outlinedata = outlinedata;
	}
	public List<PlotInfo> getPlotdata() {
		return plotdata;
	}
	public void setPlotdata(List<PlotInfo> plotdata) {
		this.plotdata = plotdata;
	}
	public List<RoleInfo> getRoledata() {
		return roledata;
	}
	public void setRoledata(List<RoleInfo> roledata) {
		this.roledata = roledata;
	}
	public List<OtherInfo> getOtherdata() {
		return otherdata;
	}
	public void setOtherdata(List<OtherInfo> otherdata) {
		this.otherdata = otherdata;
	}
	
	
}
