/*
 * Describes one block of a share theme: background image, a separate even-row background image, an
 * extendable flag, a background colour and its list of SubModuleBean items. Each value is a plain
 * field with a getter and setter. It is Serializable, so a whole theme can be passed with its
 * blocks.
 */
package com.cydavan.mztool.bean.share;

import java.io.Serializable;
import java.util.List;

/**
 * 分享主题中的块数据
 */
public class BlockBean implements Serializable {

    // 背景图片
    private String bgimage;
    // 偶数背景图片
    private String evenbgimage;
    // 是否可扩展
    private String isextendable;
    // 背景颜色
    private String bgcolor;

    // 模块下面SubModuleBean列表
    private List<SubModuleBean> submodule;

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getEvenbgimage() {
        return evenbgimage;
    }

    public void setEvenbgimage(String evenbgimage) {
        this.evenbgimage = evenbgimage;
    }

    public String getIsextendable() {
        return isextendable;
    }

    public void setIsextendable(String isextendable) {
        this.isextendable = isextendable;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<SubModuleBean> getSubmodule() {
        return submodule;
    }

    public void setSubmodule(List<SubModuleBean> submodule) {
        this.submodule = submodule;
    }
}
