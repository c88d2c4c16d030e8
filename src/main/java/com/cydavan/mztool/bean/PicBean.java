/*
 * Carries one picture's file URL; the field stays null until setFileurl stores a value.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * An uploaded picture.
 */
public class PicBean implements Serializable {

    private String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
