package com.cydavan.mztool.utility.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

/**
 * Shares a local picture to Weibo through the registered IWBAPI; the result comes back in the
 * activity's onActivityResult (IWBAPI.doResultIntent).
 */
public class WBShare {

    private final Activity activity;
    private final IWBAPI wbAPI;

    public WBShare(Activity activity, IWBAPI wbAPI) {
        this.activity = activity;
        this.wbAPI = wbAPI;
    }

    public void doWeiboShare(String path) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImagePath(path);
        message.imageObject = imageObject;
        wbAPI.shareMessage(activity, message, false);
    }
}
