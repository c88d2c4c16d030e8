/*
 * Pairs a goldname with a list of GoldDatasBean entries. The list is kept by reference and stays
 * null until setGolddatas is called.
 */
package com.cydavan.mztool.bean.fuli;

import java.io.Serializable;
import java.util.List;

public class UserGoldLogBean implements Serializable {
    private String goldname;

    public String getGoldname() {
        return goldname;
    }

    public void setGoldname(String goldname) {
        this.goldname = goldname;
    }

    private List<GoldDatasBean> golddatas;

    public List<GoldDatasBean> getGolddatas() {
        return golddatas;
    }

    public void setGolddatas(List<GoldDatasBean> golddatas) {
        this.golddatas = golddatas;
    }
}
