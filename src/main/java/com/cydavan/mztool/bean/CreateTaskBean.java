package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * The task the server created for a chapter import.
 */
public class CreateTaskBean implements Serializable {

    private String taskuuid;

    public String getTaskuuid() {
        return taskuuid;
    }

    public void setTaskuuid(String taskuuid) {
        this.taskuuid = taskuuid;
    }
}
