/*
 * Wraps QQ sharing. Four methods build a Bundle of SDK share keys and pass it, with the activity
 * and the stored IUiListener, to the Tencent instance; they send a local image, or a title,
 * summary and link, to a QQ friend or to Qzone. sharefile skips the SDK and starts QQ's own
 * activity with an ACTION_SEND intent that carries a readable uri for the file. The SDK methods
 * need the three-argument constructor; sharefile needs only the activity.
 */
package com.cydavan.mztool.utility.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.CustomToAst;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzonePublish;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares to QQ and Qzone through the QQ SDK; results go to the listener given here (the
 * activity forwards them with Tencent.onActivityResultData). Files go to QQ by a plain share
 * intent.
 */
public class QqShare {

    private final Activity activity;
    private Tencent mTencent;
    private IUiListener listener;

    /**
     * This leaves mTencent and listener null, so only sharefile can be used on such an instance.
     */
    public QqShare(Activity activity) {
        this.activity = activity;
    }

    public QqShare(Activity activity, Tencent tencent, IUiListener listener) {
        this.activity = activity;
        this.mTencent = tencent;
        this.listener = listener;
    }

    // 分享本地图片到 QQ 好友
    public void doShareToQQ(String imagepath) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagepath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        mTencent.shareToQQ(activity, params, listener);
    }

    // 发表本地图片到 QQ 空间说说
    public void publishToQzone(String imagepath) {
        Bundle params = new Bundle();
        // Uses the mood type with a one-item list of local image paths, not the QQShare image type
        // used for friends.
        params.putInt(QzonePublish.PUBLISH_TO_QZONE_KEY_TYPE, QzonePublish.PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD);
        ArrayList<String> images = new ArrayList<String>();
        images.add(imagepath);
        params.putStringArrayList(QzonePublish.PUBLISH_TO_QZONE_IMAGE_URL, images);
        mTencent.publishToQzone(activity, params, listener);
    }

    // 分享文字与链接到 QQ 好友
    public void doShareTextToQQ(String content, String url) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // The title is always the app name; the caller's text becomes the summary, and url is the
        // link the card opens.
        params.putString(QQShare.SHARE_TO_QQ_TITLE, activity.getString(R.string.app_name));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        mTencent.shareToQQ(activity, params, listener);
    }

    // 分享文字与链接到 QQ 空间
    public void ShareTextToQzone(String content, String url) {
        Bundle params = new Bundle();
        // Uses the image-text type for Qzone, keyed by QzoneShare's own SHARE_TO_QQ_* constants
        // rather than QQShare's.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, activity.getString(R.string.app_name));
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        mTencent.shareToQzone(activity, params, listener);
    }

    // 通过 QQ 的分享入口发送文件
    public void sharefile(String filepath) {
        File file = new File(filepath);
        // A missing file returns without any message to the user.
        if (!file.exists())
            return;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Targets QQ's activity directly, so no chooser appears. If QQ is not installed,
        // startActivity throws and the toast asks the user to install QQ.
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets QQ read the content uri without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            CustomToAst.ShowToast(activity, "请先安装QQ");
        }
    }
}
