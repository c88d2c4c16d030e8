/*
 * Carries, for one book identified by bookuuid, two pairs of values: the version id and sync time
 * of the book's basic info data, and the same pair for its chapter data. It is a serializable
 * holder with plain getters and setters and no logic of its own. Nothing here links the two pairs;
 * each is read and written on its own through its accessor.
 */
package com.cydavan.mztool.bean.book;

import java.io.Serializable;

/**
 * 全部数据的版本号
 */
public class WholeVersionInfo implements Serializable {

    /**
     * 作品id
     */
    private String bookuuid;
    /**
     * 作品基本信息部分全部数据的版本号
     */
    private String basicwholeversionid;
    /**
     * 作品基本信息部分全部数据的同步时间
     */
    private String basicwholesynctime;
    /**
     * 章节部分全部数据的版本号
     */
    private String chapterwholeversionid;
    /**
     * 章节部分全部数据的同步时间
     */
    private String chapterwholesynctime;

    /**
     * Leaves all five fields null; callers fill them in through the setters.
     */
    public WholeVersionInfo() {
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }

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
}
