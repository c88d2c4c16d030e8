/*
 * Holds two sets of whole-level stamps, one for basic book data and one for chapter data, each
 * made of a version id, an update time and a sync time stored as strings. There is no logic, and
 * all six fields start as null, unlike BookVolumeInfo, whose versionid and synctime start as "".
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;

public class ChangeWholeData implements Serializable {
    /**
     * The fields come in parallel triples; the accessors are declared in a different order from
     * the fields, but each getter and setter touches only its own field.
     */
    private String basicwholeversionid;
    private String basicwholeuptime;
    private String basicwholesynctime;
    private String chapterwholeversionid;
    private String chapterwholeuptime;
    private String chapterwholesynctime;

    public String getBasicwholeversionid() {
        return basicwholeversionid;
    }

    public void setBasicwholeversionid(String basicwholeversionid) {
        this.basicwholeversionid = basicwholeversionid;
    }

    public String getBasicwholesynctime() {
        return basicwholesynctime;
    }

    public void setBasicwholesynctime(String basicwholesynctime) {
        this.basicwholesynctime = basicwholesynctime;
    }

    public String getBasicwholeuptime() {
        return basicwholeuptime;
    }

    public void setBasicwholeuptime(String basicwholeuptime) {
        this.basicwholeuptime = basicwholeuptime;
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
