/*
 * One log entry made of a taskname, a gold amount and a logtime, each stored as an unparsed
 * string. UserGoldLogBean holds a list of these, and the class has no logic beyond accessors.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;

public class GoldDatasBean implements Serializable {
    private String taskname;

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    private String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    private String logtime;

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }
}
