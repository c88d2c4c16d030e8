/*
 * Holds one message as six strings with plain getters and setters: its id, title, content, read
 * flag, time and image address, with no logic of its own.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * One message in a message list. isread is "0" until it is opened.
 */
public class MessagesInfo implements Serializable {

    private String messageid;
    private String title;
    private String content;
    /**
     * A text flag: testing for unread means comparing with the string "0", and nothing here checks
     * or converts the value.
     */
    private String isread;
    /**
     * The time is kept as text, with no parsing or format check in this class.
     */
    private String logtime;
    private String imgurl;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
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

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
