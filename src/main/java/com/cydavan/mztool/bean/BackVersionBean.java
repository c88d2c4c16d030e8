/*
 * Holds what a version restore returns as four plain strings with getters and setters: the task
 * id, plus the chapter data version id with its sync and upload times. Being Serializable, a whole
 * instance can be put into an Intent or Bundle.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * Result of restoring a backed-up version: the task and the chapter data version it produced.
 */
public class BackVersionBean implements Serializable {

    private String taskuuid;
    /**
     * The version id and both times are stored as plain text; nothing in this class parses,
     * compares or checks them.
     */
    private String chapterwholeversionid;
    private String chapterwholesynctime;
    private String chapterwholeuptime;

    public String getTaskuuid() {
        return taskuuid;
    }

    public void setTaskuuid(String taskuuid) {
        this.taskuuid = taskuuid;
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
