/*
 * Carries one history entry as five strings with plain getters and setters and no logic of its
 * own.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * One backed-up version of a book or chapter in the history list.
 */
public class BookVersionInfo implements Serializable {

    /**
     * ossversionid is the only field that identifies an entry; two entries with equal counts and
     * times differ only by it.
     */
    private String ossversionid;//版本ID
    private String datatime;//备份时间
    /**
     * The counts are kept as text, so a caller that sorts or adds them must parse them first and
     * handle null or non-numeric values itself.
     */
    private String wordcnt;//总字数
    private String chaptercnt;//章节数
    private String chapterwordcnt;//章节字数

    public String getOssversionid() {
        return ossversionid;
    }

    public void setOssversionid(String ossversionid) {
        this.ossversionid = ossversionid;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getWordcnt() {
        return wordcnt;
    }

    public void setWordcnt(String wordcnt) {
        this.wordcnt = wordcnt;
    }

    public String getChaptercnt() {
        return chaptercnt;
    }

    public void setChaptercnt(String chaptercnt) {
        this.chaptercnt = chaptercnt;
    }

    public String getChapterwordcnt() {
        return chapterwordcnt;
    }

    public void setChapterwordcnt(String chapterwordcnt) {
        this.chapterwordcnt = chapterwordcnt;
    }
}
