package com.cydavan.mztool.bean;

import java.io.Serializable;

/**
 * Reply to reading one message. recom, when present, is the action the message opens.
 */
public class MessageInfo implements Serializable {

    private RecomBean recom;

    public RecomBean getRecom() {
        return recom;
    }

    public void setRecom(RecomBean recom) {
        this.recom = recom;
    }
}
