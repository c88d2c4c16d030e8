/*
 * Holds the fourteen settings of one share-theme module as strings. Each has a getter and setter
 * that store or return the value unchanged, with no defaults or checks, so unset fields read as
 * null. No serialVersionUID is declared, so Java derives one from the class shape; adding or
 * retyping a field changes it and stops older serialized copies from loading.
 */
package com.cydavan.mztool.bean.share;

import java.io.Serializable;

/**
 * One module of a share theme block: a text or an image drawn at posx/posy.
 * Numbers are text and are parsed where they are drawn.
 */
public class SubModuleBean implements Serializable {

    /**
     * The setter accepts any text, not only the two values noted.
     */
    private String moduletype;//text 或 image
    private String requirefiled;
    private String textcontent;
    private String imageurl;
    /**
     * Image width and height, like posx and posy, are text; an unset value is null, not zero.
     */
    private String imagewidth;
    private String imageheight;
    private String posx;
    private String posy;
    /**
     * Font size, colour and maximum width are likewise stored as text, with no unit or format
     * check.
     */
    private String fontsize;
    private String fontcolor;
    /**
     * This is a string, not a boolean, so which texts count as bold is left to the code that reads
     * it.
     */
    private String isbold;
    private String maxwidth;
    private String rowspac;//行间距
    private String pspac;//段间距

    public String getModuletype() {
        return moduletype;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public String getRequirefiled() {
        return requirefiled;
    }

    public void setRequirefiled(String requirefiled) {
        this.requirefiled = requirefiled;
    }

    public String getTextcontent() {
        return textcontent;
    }

    public void setTextcontent(String textcontent) {
        this.textcontent = textcontent;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImagewidth() {
        return imagewidth;
    }

    public void setImagewidth(String imagewidth) {
        this.imagewidth = imagewidth;
    }

    public String getImageheight() {
        return imageheight;
    }

    public void setImageheight(String imageheight) {
        this.imageheight = imageheight;
    }

    public String getPosx() {
        return posx;
    }

    public void setPosx(String posx) {
        this.posx = posx;
    }

    public String getPosy() {
        return posy;
    }

    public void setPosy(String posy) {
        this.posy = posy;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public String getIsbold() {
        return isbold;
    }

    public void setIsbold(String isbold) {
        this.isbold = isbold;
    }

    public String getMaxwidth() {
        return maxwidth;
    }

    public void setMaxwidth(String maxwidth) {
        this.maxwidth = maxwidth;
    }

    public String getRowspac() {
        return rowspac;
    }

    public void setRowspac(String rowspac) {
        this.rowspac = rowspac;
    }

    public String getPspac() {
        return pspac;
    }

    public void setPspac(String pspac) {
        this.pspac = pspac;
    }
}
