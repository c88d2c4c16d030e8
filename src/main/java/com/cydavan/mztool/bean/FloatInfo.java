/*
 * Holds one item for the floating window as five strings with getters and setters: type picks the
 * kind, uuid and bookuuid identify the item and its book, and title and content are the text. type
 * is a string, so a check against it must use text such as "2", not the number 2.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * What the floating window shows. type: 1 outline, 2 plot, 3 role, 4 other.
 */
public class FloatInfo implements Serializable {

    private String type;
    private String uuid;
    private String bookuuid;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
