/*
 * Serializable holder for three independent strings (todayword, yesterdayword, tip) with plain
 * accessors; nothing is derived, defaulted or validated.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

public class WidgetDataBean implements Serializable {
    private String todayword;
    private String yesterdayword;
    private String tip;
    public String getTodayword() {
        return todayword;
    }

    public void setTodayword(String todayword) {
        this.todayword = todayword;
    }

    public String getYesterdayword() {
        return yesterdayword;
    }

    public void setYesterdayword(String yesterdayword) {
        this.yesterdayword = yesterdayword;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
