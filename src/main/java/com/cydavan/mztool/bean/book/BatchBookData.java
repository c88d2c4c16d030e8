/*
 * A serializable container that carries one book's identifier, two sync-time strings, its basic
 * info, and six lists: outline, plot, role, other, volume and chapter entries. It holds no logic.
 * Each setter stores the reference it is given and each getter returns that same reference, so a
 * caller that changes a list after setting it changes what this object holds.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;
import java.util.List;

public class BatchBookData implements Serializable {
	private String bookuuid;
	/**
	 * Kept as plain strings; nothing here parses or checks their format, and two separate times
	 * are tracked.
	 */
	private String basicwholesynctime;
	private String chapterwholesynctime;
	/**
	 * Same field set as in BookBasicInfo, which lacks the identifier, the sync times, and the
	 * volume and chapter lists.
	 */
	private BookInfo basicinfo;
	private List<OutLineInfo> outlinedata;
	private List<PlotInfo> plotdata;
	private List<RoleInfo> roledata;
	private List<OtherInfo> otherdata;
	/**
	 * Each list field stays null until its setter is called; no empty list is created by default.
	 */
	private List<BookVolumeInfo> volumedata;
	private List<BookChapterInfo> chapterdata;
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
	public String getChapterwholesynctime() {
		return chapterwholesynctime;
	}
	public void setChapterwholesynctime(String chapterwholesynctime) {
		this.chapterwholesynctime = chapterwholesynctime;
	}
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
	public List<BookVolumeInfo> getVolumedata() {
		return volumedata;
	}
	public void setVolumedata(List<BookVolumeInfo> volumedata) {
		this.volumedata = volumedata;
	}
	public List<BookChapterInfo> getChapterdata() {
		return chapterdata;
	}
	public void setChapterdata(List<BookChapterInfo> chapterdata) {
		this.chapterdata = chapterdata;
	}
	
	
}
