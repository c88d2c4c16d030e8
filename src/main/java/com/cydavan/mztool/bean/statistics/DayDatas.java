/*
 * Holds one day's statistics record as four String fields with getters and setters. It is
 * Serializable, so lists of days can be passed between components.
 */
package com.cydavan.mztool.bean.statistics;

import java.io.Serializable;

/**
 * 每天的数据统计信息
 */
public class DayDatas implements Serializable {

    /**
     * All four values are kept as text exactly as set; any parsing to dates or counts is left to
     * the caller.
     */
    private String datatime;
    private String datavalue;
    private String pcwritecnt;
    private String appwritecnt;

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getDatavalue() {
        return datavalue;
    }

    public void setDatavalue(String datavalue) {
        this.datavalue = datavalue;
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
}
