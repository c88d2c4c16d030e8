// Stand-in for the Weibo SDK: makes the IWBAPI. There is no Weibo app on this device: not installed, and a share goes nowhere (it is logged).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private static final String TAG = "WBAPI";

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                Log.d(TAG, "registerApp " + authInfo);
            }

            /** This stand-in always logs its few lines. */
            @Override
            public void setLoggerEnable(boolean enable) {
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                Log.i(TAG, "Weibo is not installed: nothing shared");
            }

            /** No share ever reached Weibo, so no result is Weibo's: the callback is not called. */
            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
            }
        };
    }
}
