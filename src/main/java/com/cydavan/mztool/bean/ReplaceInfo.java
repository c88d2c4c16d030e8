package com.cydavan.mztool.bean;

/**
 * A replace request from the find/replace popup: the replacement text, and where it applies
 * (1 the current volume, 2 the whole book, otherwise the current chapter only).
 */
public class ReplaceInfo {

    public String replacekeyword;

    public int type;

    public ReplaceInfo(String replacekeyword, int type) {
        this.replacekeyword = replacekeyword;
        this.type = type;
    }
}
