/*
 * Serializable holder for the version id, sync time and modification time of a book's whole
 * chapter data. It has the same chapter pair as WholeVersionInfo plus an update time, but no book
 * id field.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;

/**
 * 全部章节数据的版本号
 */
public class WholeVersionInfoChapter implements Serializable {

    /**
     * 全部章节数据的版本号
     */
    private String chapterwholeversionid;

    /**
     * 全部章节数据的同步时间
     */
    private String chapterwholesynctime;


    /**
     * 修改时间
     */
    private String chapterwholeuptime;

    /**
     * Leaves all three fields null until the setters assign them.
     */
    public WholeVersionInfoChapter() {
    }

    public String getChapterwholeversionid() {
        return chapterwholeversionid;
    }

    public void setChapterwholeversionid(String chapterwholeversionid) {
        this.chapterwholeversionid = chapterwholeversionid;
    }

    public String getChapterwholesynctime() {
        return chapterwholesynctime;
    }

    public void setChapterwholesynctime(String chapterwholesynctime) {
        this.chapterwholesynctime = chapterwholesynctime;
    }

    public String getChapterwholeuptime() {
        return chapterwholeuptime;
    }

    public void setChapterwholeuptime(String chapterwholeuptime) {
        this.chapterwholeuptime = chapterwholeuptime;
    }
}
