/*
 * Checks the work that CommandHelper.HandleOp runs when MainActivity gains window focus: a pending
 * recommendation plus a splash op, a mini-app op that is fetched and opened, and each named op
 * with the screen, toast or clipboard it should produce. Each test sets the pending values on the
 * application object, launches or refocuses MainActivity, and then reads back started intents,
 * toasts and log entries through SettingsBase.
 */
package com.cydavan.mztool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AboutActivity;
import com.cydavan.mztool.activity.BindPhoneActivity;
import com.cydavan.mztool.activity.DiscoverWebActivity;
import com.cydavan.mztool.activity.FeedBackActivity;
import com.cydavan.mztool.activity.KeFuActivity;
import com.cydavan.mztool.activity.SettingsActivity;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.utility.FileUtility;

import org.junit.Test;

import java.io.File;

import io.dcloud.feature.sdk.DCUniMPSDK;

/** The actions left for MainActivity (a recommendation, a splash op) run by CommandHelper.HandleOp. */
public class PendingOpTest extends SettingsBase {

    @Test
    public void pendingRecomAndOpRunOnceWhenMainGetsFocus() {
        loginNewUser();
        RecomBean recom = new RecomBean();
        recom.setRecomop("openweb");
        recom.setRecompara("http://127.0.0.1:18080/page/help");
        // Both a recommendation and an op are pending before MainActivity starts, so one launch
        // has to run both.
        app.setRecom(recom);
        app.setOp("tokefu");

        MainActivity main = launch(MainActivity.class, new Intent());
        // The op's screen is started before the recommendation's web page, and nextScreen consumes
        // that first intent.
        assertEquals(KeFuActivity.class.getName(), nextScreen());
        Intent web = nextStarted();
        assertEquals(DiscoverWebActivity.class.getName(), web.getComponent().getClassName());
        // Refocusing after both have run must start nothing new, so neither pending item is still
        // set.
        main.onWindowFocusChanged(true);
        idle(300);
        assertNull("each runs once", nextScreen());

        // Launching the recommended page with the captured intent checks that the recommendation
        // parameter became the URL the WebView loaded.
        DiscoverWebActivity page = launch(DiscoverWebActivity.class, web);
        assertEquals("http://127.0.0.1:18080/page/help",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pendingMiniAppIsFetchedReleasedAndOpened() {
        loginNewUser();
        // An app id the host cannot supply still clears the op to an empty string. Without that,
        // the next focus would retry it.
        app.setOp("openminiapp");
        app.setOppara("nosuchapp");
        MainActivity main = launch(MainActivity.class, new Intent());
        idle(1000);
        assertEquals("", app.getOp());

        app.setOp("openminiapp");
        app.setOppara("namehelper");
        main.onWindowFocusChanged(true);
        // Waits up to 5000 ms for the host's log line announcing this app id, because fetching,
        // releasing and opening happen off the main thread.
        long t0=System.currentTimeMillis(); assertTrue(idleUntil(() -> miniAppOpened("__UNI__NAMEHELP"), 5000)); System.out.println("TOOK "+(System.currentTimeMillis()-t0));
        assertTrue(DCUniMPSDK.getInstance().isExistsApp("__UNI__NAMEHELP"));
        // After release, the app's www folder holds exactly one entry.
        File[] got = new File(FileUtility.GetAppFold(app) + "files/apps/__UNI__NAMEHELP/www/").listFiles();
        assertEquals(1, got.length);
        // The unknown id from the first attempt was never opened.
        assertFalse(miniAppOpened("nosuchapp"));
    }

    @Test
    public void eachOpDoesWhatItNames() {
        loginNewUser();
        MainActivity main = launch(MainActivity.class, new Intent());
        // Each row holds the op, its parameter, the activity it should start (null for none) and
        // the toast it should show (null for none).
        String[][] cases = {
                {"message", "今天的任务已更新", null, "今天的任务已更新"},
                {"copytoweixin", "mazi_wx", null, "手机尚未安装微信"},
                {"pasteboard", "pastecontent=mazi_helper&pastetip=已复制公众号", null, "已复制公众号"},
                {"tosetting", "", SettingsActivity.class.getName(), null},
                {"appabout", "", AboutActivity.class.getName(), null},
                {"tobindphone", "", BindPhoneActivity.class.getName(), null},
                {"feedback", "", FeedBackActivity.class.getName(), null},
                {"appupdate", "", null, "您的应用已是最新版本，无需更新"},
                {"nosuchop", "", null, "您的版本暂不支持当前操作，请升级至最新版本后再试。"},
        };
        for (String[] c : cases) {
            app.setOp(c[0]);
            app.setOppara(c[1]);
            main.onWindowFocusChanged(true);
            // When a row expects no toast, the predicate is true at once and nothing is waited
            // for. Otherwise it waits up to 3 s for that toast.
            idleUntil(() -> c[3] == null || c[3].equals(toast()), 3000);
            // The op name is the failure message. Because nextScreen consumes an intent, a
            // toast-only op must leave nothing started.
            assertEquals(c[0], c[2], nextScreen());
            if (c[3] != null) {
                assertEquals(c[0], c[3], toast());
            }
        }
        // Only the pasteboard row writes the clipboard, and its pastecontent value survives the
        // later rows.
        assertEquals("mazi_helper", clipboard());
        // Focusing with this op starts nothing, and the op is left set rather than cleared.
        app.setOp("none");
        main.onWindowFocusChanged(true);
        idle(300);
        assertNull(nextScreen());
        assertEquals("none", app.getOp());
    }
}
