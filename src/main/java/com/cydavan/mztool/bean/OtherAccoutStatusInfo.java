/*
 * Holds three bind flags as strings, one each for phone, wx and qq, with getters and setters only.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * Which accounts are bound to the user: "1" means bound.
 */
public class OtherAccoutStatusInfo implements Serializable {

    /**
     * Nothing here checks these values, so a caller testing for binding should compare with "1"
     * and decide for itself how to treat null.
     */
    private String bindphonestatus;
    private String bindwxstatus;
    private String bindqqstatus;

    public String getBindphonestatus() {
        return bindphonestatus;
    }

    public void setBindphonestatus(String bindphonestatus) {
        this.bindphonestatus = bindphonestatus;
    }

    public String getBindwxstatus() {
        return bindwxstatus;
    }

    public void setBindwxstatus(String bindwxstatus) {
        this.bindwxstatus = bindwxstatus;
    }

    public String getBindqqstatus() {
        return bindqqstatus;
    }

    public void setBindqqstatus(String bindqqstatus) {
        this.bindqqstatus = bindqqstatus;
    }
}
