/*
 * Links one chapter uuid to its volume uuid and book uuid as three strings with getters and
 * setters; nothing here checks that the ids exist or agree with each other.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * One entry of a backup's chapterlist.json: where a chapter file belongs.
 */
public class ChapterListBean implements Serializable {

    private String uuid;
    private String volumeuuid;
    private String bookuuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVolumeuuid() {
        return volumeuuid;
    }

    public void setVolumeuuid(String volumeuuid) {
        this.volumeuuid = volumeuuid;
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }
}
