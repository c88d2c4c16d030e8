package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * A recommendation: the text and image shown, and the operation (recomop with recompara) run when it is tapped.
 */
public class RecomBean implements Serializable {

    private String recomop;
    private String recompara;
    private String recomtext;
    private String recomimage;

    public String getRecomop() {
        return recomop;
    }

    public void setRecomop(String recomop) {
        this.recomop = recomop;
    }

    public String getRecompara() {
        return recompara;
    }

    public void setRecompara(String recompara) {
        this.recompara = recompara;
    }

    public String getRecomtext() {
        return recomtext;
    }

    public void setRecomtext(String recomtext) {
        this.recomtext = recomtext;
    }

    public String getRecomimage() {
        return recomimage;
    }

    public void setRecomimage(String recomimage) {
        this.recomimage = recomimage;
    }
}
