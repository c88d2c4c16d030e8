package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;

/**
 * Result of reporting a task action or binding a gift code. gifttype "1" means giftdata holds the gold given.
 */
public class ReportActionBean implements Serializable {

    private String gifttype;
    private GiftDataBean giftdata;

    public String getGifttype() {
        return gifttype;
    }

    public void setGifttype(String gifttype) {
        this.gifttype = gifttype;
    }

    public GiftDataBean getGiftdata() {
        return giftdata;
    }

    public void setGiftdata(GiftDataBean giftdata) {
        this.giftdata = giftdata;
    }
}
