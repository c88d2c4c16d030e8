/*
 * Stores the four strings of one group entry with plain getters and setters. Nothing is validated,
 * so an empty or missing value reaches its reader unchanged.
 */
package com.cydavan.mztool.bean.user;

import java.io.Serializable;

/**
 * One QQ group: its icon, title, number and the key that opens it in QQ.
 */
public class DatasInfo implements Serializable {

    private String icon;
    private String title;
    private String qq;
    private String androidkey;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * The key's format is not checked here; it is passed through exactly as set.
     */
    public String getAndroidkey() {
        return androidkey;
    }

    public void setAndroidkey(String androidkey) {
        this.androidkey = androidkey;
    }
}
