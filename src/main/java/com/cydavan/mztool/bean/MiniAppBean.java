/*
 * Holds three strings with getters and setters: dcloudappid, appfile and version. version is text,
 * so comparing two versions needs parsing by the caller, since plain string order puts "10" before
 * "9".
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * A mini program package: its id, download file and version.
 */
public class MiniAppBean implements Serializable {

    private String dcloudappid;
    private String appfile;
    private String version;

    public String getDcloudappid() {
        return dcloudappid;
    }

    public void setDcloudappid(String dcloudappid) {
        this.dcloudappid = dcloudappid;
    }

    public String getAppfile() {
        return appfile;
    }

    public void setAppfile(String appfile) {
        this.appfile = appfile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
