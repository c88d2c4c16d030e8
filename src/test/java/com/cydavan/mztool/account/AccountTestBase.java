package com.cydavan.mztool.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.bean.JsonBean;

import org.robolectric.shadows.ShadowToast;

/** What the account tests share: typing, guarded taps, the app's toasts and the next screen. */
abstract class AccountTestBase extends AppTestBase {
    private static long lastTap;
    private Intent peeked;
    private int toastsSeen;

    /** Taps a view, waiting out FastClickUtility's 800 ms guard (real time) first. */
    static void tap(View v) {
        long wait = lastTap + 850 - System.currentTimeMillis();
        if (wait > 0) {
            idle(wait);
        }
        lastTap = System.currentTimeMillis();
        v.performClick();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Waits for a new toast (since the last one checked here) with this text. */
    boolean toastShown(String text) {
        boolean shown = idleUntil(() -> ShadowToast.shownToastCount() > toastsSeen && text.equals(toast()), 5000);
        toastsSeen = ShadowToast.shownToastCount();
        return shown;
    }

    /** Waits for the next activity the app starts and returns it (kept until taken). */
    Intent awaitStarted() {
        idleUntil(() -> peek() != null, 5000);
        Intent i = peeked;
        peeked = null;
        return i;
    }

    private Intent peek() {
        if (peeked == null) {
            peeked = nextStarted();
        }
        return peeked;
    }

    static String started(Intent i) {
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static JsonBean json(String... kv) {
        JsonBean b = new JsonBean();
        for (int i = 0; i < kv.length; i += 2) {
            b.addjsonitem(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** The bytes the local server serves at url. */
    static byte[] download(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The server's answer to a password login (logintype 1) with the raw phone. */
    JSONObject passwordLogin(String phone, String md5pass) {
        return call("user", "userlogin", json("logintype", "1", "phone", phone, "userpass", md5pass, "deviceid", "t"));
    }
}
