/*
 * Holds one index payload: totalgold, goldname, and three separate TaskInfo lists (daydatas,
 * newuser, taskdatas), with nothing linking them. Amounts stay unparsed strings. Every member is a
 * plain getter or setter. Because it implements Serializable, Java serialization of an instance
 * with non-null lists needs TaskInfo and the list objects to be serializable as well.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;
import java.util.List;

public class FuLiIndexBean implements Serializable {
    private String totalgold;

    public String getTotalgold() {
        return totalgold;
    }

    public void setTotalgold(String totalgold) {
        this.totalgold = totalgold;
    }

    private String goldname;

    public String getGoldname() {
        return goldname;
    }

    public void setGoldname(String goldname) {
        this.goldname = goldname;
    }

    private List<TaskInfo> daydatas;

    public List<TaskInfo> getDaydatas() {
        return daydatas;
    }

    public void setDaydatas(List<TaskInfo> daydatas) {
        this.daydatas = daydatas;
    }

    private List<TaskInfo> newuser;

    public List<TaskInfo> getNewuser() {
        return newuser;
    }

    public void setNewuser(List<TaskInfo> newuser) {
        this.newuser = newuser;
    }

    private List<TaskInfo> taskdatas;

    public List<TaskInfo> getTaskdatas() {
        return taskdatas;
    }

    public void setTaskdatas(List<TaskInfo> taskdatas) {
        this.taskdatas = taskdatas;
    }
}
