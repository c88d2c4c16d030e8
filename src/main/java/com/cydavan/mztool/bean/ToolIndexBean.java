/*
 * Serializable data holder pairing a category string with a list of RecomBean items, exposed
 * through plain getters and setters and with no logic of its own.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;
import java.util.List;

public class ToolIndexBean implements Serializable {
    private String category;
    private List<RecomBean> recomlist;
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public List<RecomBean> getRecomlist() {
        return recomlist;
    }
    public void setRecomlist(List<RecomBean> recomlist) {
        this.recomlist = recomlist;
    }
}
