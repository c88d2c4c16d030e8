/*
 * Holds one reply's unread counts, one string per message kind, together with a list of
 * MessagesInfo. The counts and the list are separate fields: nothing here derives a count from the
 * list or checks one against the other.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Unread counts of the three message kinds, and one page of messages.
 */
public class MessageListBean implements Serializable {

    private String mymescnt;//我的消息
    private String actionmescnt;//活动消息
    private String systemmescnt;//系统消息
    /**
     * Null until set; getMessages hands back the stored list itself, not a copy.
     */
    private List<MessagesInfo> messages;

    public String getMymescnt() {
        return mymescnt;
    }

    public void setMymescnt(String mymescnt) {
        this.mymescnt = mymescnt;
    }

    public String getActionmescnt() {
        return actionmescnt;
    }

    public void setActionmescnt(String actionmescnt) {
        this.actionmescnt = actionmescnt;
    }

    public String getSystemmescnt() {
        return systemmescnt;
    }

    public void setSystemmescnt(String systemmescnt) {
        this.systemmescnt = systemmescnt;
    }

    public List<MessagesInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesInfo> messages) {
        this.messages = messages;
    }
}
