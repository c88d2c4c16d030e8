/*
 * Holds qrcodeurl, qrcodetext and a list of guideimages strings, exposed only through getters and
 * setters. The list is stored and returned by reference, so changes a caller makes to it show
 * through the bean.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;
import java.util.List;

public class GzhQrcodeBean implements Serializable {
    private String qrcodeurl;

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    private String qrcodetext;

    public String getQrcodetext() {
        return qrcodetext;
    }

    public void setQrcodetext(String qrcodetext) {
        this.qrcodetext = qrcodetext;
    }

    private List<String> guideimages;

    public List<String> getGuideimages() {
        return guideimages;
    }

    public void setGuideimages(List<String> guideimages) {
        this.guideimages = guideimages;
    }
}
