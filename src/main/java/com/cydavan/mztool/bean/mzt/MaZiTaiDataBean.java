/*
 * Carries the data for the writing-desk screen: the word of the day, one pinned recommendation and
 * a list of further recommendations. The pinned entry and the list both use RecomBean, so they
 * share one shape. The class holds these values only, with no logic of its own.
 */
package com.cydavan.mztool.bean.mzt;

import com.cydavan.mztool.bean.RecomBean;

import java.io.Serializable;
import java.util.List;

/**
 * 码字台信息数据
 */
public class MaZiTaiDataBean implements Serializable {

    // 今日一词
    private String todayword;
    // 置顶推荐内容
    private RecomBean toprecom;
    // 推荐的内容信息列表
    private List<RecomBean> recomlist;

    public String getTodayword() {
        return todayword;
    }

    public void setTodayword(String todayword) {
        this.todayword = todayword;
    }

    public RecomBean getToprecom() {
        return toprecom;
    }

    public void setToprecom(RecomBean toprecom) {
        this.toprecom = toprecom;
    }

    public List<RecomBean> getRecomlist() {
        return recomlist;
    }

    public void setRecomlist(List<RecomBean> recomlist) {
        this.recomlist = recomlist;
    }
}
