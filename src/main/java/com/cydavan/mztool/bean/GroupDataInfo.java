/*
 * Pairs a section title with the DatasInfo entries under it; setDatas keeps the caller's list
 * itself, not a copy, so changes to that list show here.
 */
package com.cydavan.mztool.bean;

import com.cydavan.mztool.bean.user.DatasInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of QQ groups.
 */
public class GroupDataInfo implements Serializable {

    private String title;
    private List<DatasInfo> datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DatasInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasInfo> datas) {
        this.datas = datas;
    }
}
