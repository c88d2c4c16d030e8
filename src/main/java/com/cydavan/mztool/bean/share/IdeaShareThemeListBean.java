/*
 * Holds one creative share theme: its name, icon, VIP flag, width and the ordered list of
 * BlockBean blocks that make up its layout. Each value is a plain field with a getter and setter.
 * It is Serializable, so the theme can be passed as a whole with its blocks and their submodules.
 */
package com.cydavan.mztool.bean.share;

import java.io.Serializable;
import java.util.List;

/**
 * 创意分享主题数据
 */
public class IdeaShareThemeListBean implements Serializable {

    // 主题名称
    private String themename;
    // 主题图标
    private String themeicon;
    // 是否是VIP
    private String isvip;
    // 主题的宽度
    private String themewidth;

    // 块列表数据
    private List<BlockBean> blocklist;

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public String getThemeicon() {
        return themeicon;
    }

    public void setThemeicon(String themeicon) {
        this.themeicon = themeicon;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getThemewidth() {
        return themewidth;
    }

    public void setThemewidth(String themewidth) {
        this.themewidth = themewidth;
    }

    public List<BlockBean> getBlocklist() {
        return blocklist;
    }

    public void setBlocklist(List<BlockBean> blocklist) {
        this.blocklist = blocklist;
    }
}
