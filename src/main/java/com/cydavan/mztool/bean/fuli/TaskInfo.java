/*
 * Describes one welfare task: its id, name, description, icon, gold reward, status code and action
 * type. All are strings with accessors that store and return them unchanged.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;

/**
 * One welfare task. status: 0 not reached, 1 can be claimed, 2 claimed, 3 to do.
 */
public class TaskInfo implements Serializable {

    private String id;
    private String taskname;
    private String taskdesc;
    private String taskicon;
    /**
     * Gold is text, so showing it needs no conversion, but adding amounts together needs parsing.
     */
    private String gold;
    /**
     * Status codes are strings, so compare them with equals against "0" to "3". Any other text is
     * kept as it is.
     */
    private String status;
    private String actiontype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getTaskicon() {
        return taskicon;
    }

    public void setTaskicon(String taskicon) {
        this.taskicon = taskicon;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }
}
