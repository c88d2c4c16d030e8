package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * 检查版本更新的结果. needup "1" means a newer app can be downloaded from appurl.
 */
public class CheckVersionUpBean implements Serializable {

    private String needup;//是否需要更新 1是
    private String intro;//更新说明
    private String appurl;//下载地址

    public String getNeedup() {
        return needup;
    }

    public void setNeedup(String needup) {
        this.needup = needup;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }
}
