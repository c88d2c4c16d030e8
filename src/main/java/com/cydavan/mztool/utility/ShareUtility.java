/*
 * Wraps the app's sharing actions. Link and text sharing go through a WxShare instance, while
 * image or text sharing to Weibo builds a WeiboMultiMessage and sends it through an IWBAPI
 * supplied by the caller. The Weibo methods cast the stored context to Activity, so the object
 * must be built with an Activity for them to work.
 */
package com.cydavan.mztool.utility;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.cydavan.mztool.utility.share.WBShare;
import com.cydavan.mztool.utility.share.WxShare;

public class ShareUtility {

    private Context context;
    private WxShare share = null;
    private WBShare wbShare = null;

    public ShareUtility(Context context){
        this.context = context;
        share = new WxShare(context);
    }

    public void ShareWx(int type,String link){
        share.ShareToWx(type,link);
    }

    /**
     * Replaces the WxShare made in the constructor with a fresh one before each text share.
     */
    public void ShareTxtWx(int type,String content){
        share = new WxShare(context);
        share.shareTxt(type,content);
    }

    //分享图片到微博
    public void doWeiboShare(IWBAPI wbAPI, String path) {
        WeiboMultiMessage message = new WeiboMultiMessage();        //初始化微博的分享消息

        ImageObject imageObject = new ImageObject(); //图片信息对象

        //设置图片本地地址
        imageObject.setImagePath(path);
        message.imageObject = imageObject;

        wbAPI.shareMessage((Activity) context, message, false);
    }

    //分享文本到微博
    public void doWeiboShareText(IWBAPI wbAPI, String content) {
        WeiboMultiMessage message = new WeiboMultiMessage();        //初始化微博的分享消息

        TextObject textObject = new TextObject();

        textObject.text = content;
        textObject.title = "";
        message.textObject = textObject;

        wbAPI.shareMessage((Activity) context, message, false);
    }
}
