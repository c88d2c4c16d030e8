/*
 * Groups a splash recommendation with the start and end times that bound it. The times stay
 * strings, and nothing here parses them or compares them with the clock.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * 闪屏页推荐, shown between starttime and endtime.
 */
public class SplashInfo implements Serializable {

    private String starttime;
    private String endtime;
    /**
     * RecomBean is Serializable too, so it is written out along with this object.
     */
    private RecomBean splashrecom;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public RecomBean getSplashrecom() {
        return splashrecom;
    }

    public void setSplashrecom(RecomBean splashrecom) {
        this.splashrecom = splashrecom;
    }
}
