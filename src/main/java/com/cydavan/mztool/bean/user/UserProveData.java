/*
 * Serializable holder for the data returned by user verification: three strings, each exposed
 * through its own getter and setter, all null until set, with no other logic or validation.
 */
package com.cydavan.mztool.bean.user;

import java.io.Serializable;

/**
 * 描述:用户认证返回的数据
 */
public class UserProveData implements Serializable {

    private String gzhname;
    private String gzhaccount;
    private String gzhqrcodeurl;

    public String getGzhname() {
        return gzhname;
    }

    public void setGzhname(String gzhname) {
        this.gzhname = gzhname;
    }

    public String getGzhaccount() {
        return gzhaccount;
    }

    public void setGzhaccount(String gzhaccount) {
        this.gzhaccount = gzhaccount;
    }

    public String getGzhqrcodeurl() {
        return gzhqrcodeurl;
    }

    public void setGzhqrcodeurl(String gzhqrcodeurl) {
        this.gzhqrcodeurl = gzhqrcodeurl;
    }


}
