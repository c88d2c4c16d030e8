package com.cydavan.mztool.settings;


import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cydavan.mztool.AppTestBase;

import org.robolectric.shadows.ShadowLog;

/** What the tests of this area read back: the app's toast, the clipboard, the screens it started. */
abstract class SettingsBase extends AppTestBase {

    String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /** The class name of the next activity the app started, or null. */
    String nextScreen() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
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
