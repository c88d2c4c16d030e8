/*
 * Carries one conflicting book's uuid and name, the cloud copy's volume, chapter and word counts
 * and its last update time, all as strings, plus the user's int choice, each through plain
 * accessors.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * A book whose chapters conflict with the cloud copy, and the cloud side's counts.
 * type is the user's choice: 0 keep local data, 1 take cloud data.
 */
public class SyncConflictInfo implements Serializable {

    /**
     * Being a primitive int, type starts at 0, so an instance whose choice is never set means keep
     * local data. Values other than 0 and 1 are stored without any check.
     */
    private int type;
    private String bookuuid;
    private String bookname;
    /**
     * The counts arrive as text, ready to display but needing parsing before any comparison.
     */
    private String volumecnt;
    private String chaptercnt;
    private String wordcnt;
    private String lastuptime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getVolumecnt() {
        return volumecnt;
    }

    public void setVolumecnt(String volumecnt) {
        this.volumecnt = volumecnt;
    }

    public String getChaptercnt() {
        return chaptercnt;
    }

    public void setChaptercnt(String chaptercnt) {
        this.chaptercnt = chaptercnt;
    }

    public String getWordcnt() {
        return wordcnt;
    }

    public void setWordcnt(String wordcnt) {
        this.wordcnt = wordcnt;
    }

    public String getLastuptime() {
        return lastuptime;
    }

    public void setLastuptime(String lastuptime) {
        this.lastuptime = lastuptime;
    }
}
