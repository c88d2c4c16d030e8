// Stand-in for the QQ open SDK: QQ sign-in and share. There is no QQ on this device, so login and share answer onError and nothing goes to the network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String TAG = "Tencent";
    private static final String NOT_INSTALLED = "QQ is not installed";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The app's word that the user agreed to the privacy terms; nothing depends on it here. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    /** Results of QQ's activities; as none was started here, no result is QQ's: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login(" + scope + "): " + NOT_INSTALLED);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params + ": " + NOT_INSTALLED);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params + ": " + NOT_INSTALLED);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "publishToQzone " + params + ": " + NOT_INSTALLED);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }
}
