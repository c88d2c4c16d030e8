/*
 * Holds support contact details as four strings; this is the type that ContactInfoContract's Model
 * returns inside a BaseObjectBean. Each accessor stores or returns the value unchanged, so fields
 * that were never set read as null.
 */
package com.cydavan.mztool.bean.user;

import java.io.Serializable;

/**
 * 客服联系方式
 */
public class ContactInfo implements Serializable {

    private String phone;//客服电话
    private String qq;//客服QQ群
    private String wx;//客服微信
    private String worktime;//工作时间

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
