/*
 * Serializable settings object for loading a URL: the target url, a header setting string, how a
 * link opens, a title, and Boolean flags for updating the title on load, pull-down refresh, cache
 * use and a loading pop-up, plus a RootUrlInfo. Every field starts with a default, so a new
 * instance is usable before any setter runs. Two getters derive their result rather than returning
 * the field: getCurrentUrl falls back to url, and getRootUrl recreates a missing RootUrlInfo.
 */
package com.cydavan.mztool.bean;

import java.io.Serializable;

public class WebUrlPara implements Serializable {

    private static final long serialVersionUID = 3973935754848938723L;

    /**
     * Only two open modes exist; linkOpenType defaults to Shelf unless a caller sets Blank.
     */
    public enum LinkOpenTypeEnum {Blank, Shelf}

    private String url = "http://app.example/sc/index.aspx";

    private String headerSetting = "{back,close,share}";

    private LinkOpenTypeEnum linkOpenType = LinkOpenTypeEnum.Shelf;

    private String title = "";

    private Boolean updateTitleWhenLoad = true;

    private String currentUrl = "";

    private Boolean isPullDownToRefresh = false;

    private Boolean canUseCache = true;

    private Boolean showLoadingPopUp = false;

    private RootUrlInfo rootUrl;

    public WebUrlPara() {
        // The constructor creates rootUrl eagerly, so a fresh instance already holds a RootUrlInfo
        // before getRootUrl is called.
        rootUrl = new RootUrlInfo();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderSetting() {
        return headerSetting;
    }

    public void setHeaderSetting(String headerSetting) {
        this.headerSetting = headerSetting;
    }

    public LinkOpenTypeEnum getLinkOpenType() {
        return linkOpenType;
    }

    public void setLinkOpenType(LinkOpenTypeEnum linkOpenType) {
        this.linkOpenType = linkOpenType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUpdateTitleWhenLoad(Boolean updateTitleWhenLoad) {
        this.updateTitleWhenLoad = updateTitleWhenLoad;
    }

    public Boolean getUpdateTitleWhenLoad() {
        return updateTitleWhenLoad;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getCurrentUrl() {
        // Returns url until a non-empty currentUrl is set. For example, a new instance returns the
        // default url, and after setCurrentUrl("x") it returns "x"; setting it back to "" restores
        // the fallback.
        if (this.currentUrl.equalsIgnoreCase("")) {
            return this.url;
        } else {
            return this.currentUrl;
        }
    }

    public void setIsPullDownToRefresh(Boolean isPullDownToRefresh) {
        this.isPullDownToRefresh = isPullDownToRefresh;
    }

    public Boolean getIsPullDownToRefresh() {
        return this.isPullDownToRefresh;
    }


    public void setCanUseCache(Boolean canUseCache) {
        this.canUseCache = canUseCache;
    }

    public Boolean getCanUseCache() {
        return canUseCache;
    }


    public void setRootUrl(RootUrlInfo rootUrl) {
        this.rootUrl = rootUrl;
    }

    public RootUrlInfo getRootUrl() {
        // This covers setRootUrl(null): a new RootUrlInfo is stored in the field, so repeated
        // calls return the same instance instead of a fresh one each time.
        if (this.rootUrl == null) {
            rootUrl = new RootUrlInfo();
        }
        return this.rootUrl;
    }


    public void setShowLoadingPopUp(Boolean showLoadingPopUp) {
        this.showLoadingPopUp = showLoadingPopUp;
    }

    public Boolean getShowLoadingPopUp() {
        return this.showLoadingPopUp;
    }


}
