package com.cydavan.mztool.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.R;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of this area read back: the app's toast, the clipboard, the screens it started. */
abstract class SettingsBase extends AppTestBase {

    /** The text of the last toast (CustomToAst shows its text in a custom view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.chapterName);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /** The class name of the next activity the app started, or null. */
    String nextScreen() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Whether the mini-app host stand-in was asked to open this app id. */
    static boolean miniAppOpened(String dcloudappid) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DCUniMPSDK")) {
            if (item.msg.startsWith("open mini app " + dcloudappid + " ")) {
                return true;
            }
        }
        return false;
    }
}
