/*
 * Sends images, text and files to WeChat through the open SDK. Each public method fills a
 * WXMediaMessage, and send wraps it in a request with a unique transaction and the scene chosen
 * from type. The constructor registers the app id from resources before any request is sent. Image
 * and file paths go through sharePath so WeChat can read them on newer Android.
 */
package com.cydavan.mztool.utility.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cydavan.mztool.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares to WeChat. type 0 sends to a chat, 1 posts to Moments.
 */
public class WxShare {

    private final Context context;
    private final IWXAPI api;

    public WxShare(Context context) {
        this.context = context;
        String appid = context.getResources().getString(R.string.wxappid);
        api = WXAPIFactory.createWXAPI(context, appid, false);
        api.registerApp(appid);
    }

    private static int scene(int type) {
        // Only 1 means Moments; 0 and every other value send to a chat.
        return type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * The path WeChat reads the file by: from Android 7 on, a content uri of the app's
     * FileProvider that WeChat is allowed to read.
     */
    private String sharePath(String filepath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return filepath;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filepath));
        // Gives WeChat's package read access to this one uri, which it needs to open the content
        // uri.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    private void send(String transaction, WXMediaMessage msg, int type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus the current milliseconds, such as "img" followed by the time, marks the
        // kind of share and keeps requests apart.
        req.transaction = transaction + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene(type);
        api.sendReq(req);
    }

    // 分享本地图片
    public void ShareToWx(int type, String imagepath) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(sharePath(imagepath));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        send("img", msg, type);
    }

    // 分享文字
    public void shareTxt(int type, String content) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description repeats the same text.
        msg.description = content;
        send("text", msg, type);
    }

    // 分享文件到聊天（朋友圈不支持文件）
    public void ShareFile(String filepath) {
        WXFileObject fileObj = new WXFileObject();
        fileObj.setFilePath(sharePath(filepath));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObj;
        // The shown name is the last path element, so "/sdcard/Download/report.pdf" gives
        // "report.pdf". It is taken from the real path, not from the shared uri.
        msg.title = new File(filepath).getName();
        // Always scene 0, a chat.
        send("file", msg, 0);
    }
}
