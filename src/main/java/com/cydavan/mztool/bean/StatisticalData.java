/*
 * Holds the writing-statistics reply: today's, yesterday's and total figures, yesterday's rank,
 * separate PC and app counts, and a list of per-day entries. Every accessor stores or returns the
 * value as given, so any field that was never set reads as null.
 */
package com.cydavan.mztool.bean;

import com.cydavan.mztool.bean.statistics.DayDatas;

import java.io.Serializable;
import java.util.List;

/**
 * 码字统计数据. Counts are text, as the server sends them.
 */
public class StatisticalData implements Serializable {

    private String todaydata;
    private String yesterdaydata;
    private String yesterdayrank;
    private String totaldata;
    /**
     * The PC and app counts are kept apart with no combined total here, so any sum needs both
     * parsed first.
     */
    private String pcwritecnt;
    private String appwritecnt;
    /**
     * The getter hands back the stored list itself, so changes a caller makes to it are seen by
     * this object too.
     */
    private List<DayDatas> daydatas;

    public String getTodaydata() {
        return todaydata;
    }

    public void setTodaydata(String todaydata) {
        this.todaydata = todaydata;
    }

    public String getYesterdaydata() {
        return yesterdaydata;
    }

    public void setYesterdaydata(String yesterdaydata) {
        this.yesterdaydata = yesterdaydata;
    }

    public String getYesterdayrank() {
        return yesterdayrank;
    }

    public void setYesterdayrank(String yesterdayrank) {
        this.yesterdayrank = yesterdayrank;
    }

    public String getTotaldata() {
        return totaldata;
    }

    public void setTotaldata(String totaldata) {
        this.totaldata = totaldata;
    }

    public String getPcwritecnt() {
        return pcwritecnt;
    }

    public void setPcwritecnt(String pcwritecnt) {
        this.pcwritecnt = pcwritecnt;
    }

    public String getAppwritecnt() {
        return appwritecnt;
    }

    public void setAppwritecnt(String appwritecnt) {
        this.appwritecnt = appwritecnt;
    }

    public List<DayDatas> getDaydatas() {
        return daydatas;
    }

    public void setDaydatas(List<DayDatas> daydatas) {
        this.daydatas = daydatas;
    }
}
