/*
 * Carries one batch of idea data: IdeaClassInfo records in classlist, IdeaInfo records in
 * contentlist, and the string fields iswholesync, batchwholesynctime, batchtotalcount and
 * batchorder. None of these strings are parsed here or checked against the list sizes, so whoever
 * fills the batch must keep them consistent.
 */
package com.cydavan.mztool.bean.idea;

import java.io.Serializable;
import java.util.List;

public class BatchUpLoadInfo implements Serializable {
    private String iswholesync;

    public String getIswholesync() {
        return iswholesync;
    }

    public void setIswholesync(String iswholesync) {
        this.iswholesync = iswholesync;
    }

    /**
     * IdeaClassInfo is Serializable, and its check flag is not transient, so that flag travels
     * with each class entry.
     */
    private List<IdeaClassInfo> classlist;

    public List<IdeaClassInfo> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<IdeaClassInfo> classlist) {
        this.classlist = classlist;
    }

    private List<IdeaInfo> contentlist;

    public List<IdeaInfo> getContentlist() {
        return contentlist;
    }

    public void setContentlist(List<IdeaInfo> contentlist) {
        this.contentlist = contentlist;
    }

    private String batchwholesynctime;

    public String getBatchwholesynctime() {
        return batchwholesynctime;
    }

    public void setBatchwholesynctime(String batchwholesynctime) {
        this.batchwholesynctime = batchwholesynctime;
    }

    /**
     * Stored as a string and never compared with classlist or contentlist sizes by this class.
     */
    private String batchtotalcount;

    public String getBatchtotalcount() {
        return batchtotalcount;
    }

    public void setBatchtotalcount(String batchtotalcount) {
        this.batchtotalcount = batchtotalcount;
    }

    private String batchorder;

    public String getBatchorder() {
        return batchorder;
    }

    public void setBatchorder(String batchorder) {
        this.batchorder = batchorder;
    }
}
