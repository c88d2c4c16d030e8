package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * Reply to reporting writing time. issave "false" means it was not saved.
 */
public class ReportWriteData implements Serializable {

    private String issave;

    public String getIssave() {
        return issave;
    }

    public void setIssave(String issave) {
        this.issave = issave;
    }
}
