/*
 * Covers the settings screen's toggles, cache clearing and logout, the about page's info text,
 * update check and agreement links, and the feedback web page's offline, reload and file-chooser
 * paths. Each test logs in a fresh user, launches the activity, clicks views by id, and reads back
 * LocalData values, notifications, toasts and started intents.
 */
package com.cydavan.mztool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AboutActivity;
import com.cydavan.mztool.activity.FeedBackActivity;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.SettingsActivity;
import com.cydavan.mztool.bean.WebUrlPara;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.db.LocalData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings, about, and the feedback page (a web page that isn't here). */
public class SettingsTest extends SettingsBase {

    @Test
    public void togglesAreKeptNotificationFollowsAndExitGoesToLogin() {
        loginNewUser();
        // Posts the word-count notification first, so that turning the data push off has something
        // to remove.
        app.help.getwidgetdata(null);
        assertTrue(idleUntil(() -> notifications() == 1, 5000));

        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_mzdatapush_right).getVisibility());
        // A click flips the stored flag. 1 means off, 0 means on, and the left or right indicator
        // shows which.
        settings.findViewById(R.id.rl_mzdatapush).performClick();
        assertEquals(1, (int) LocalData.getInstance(app).getMzDataPush());
        // Removing the notification is not immediate, so the clock is advanced before counting.
        idle(500);
        assertEquals("turned off", 0, notifications());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_mzdatapush_left).getVisibility());
        settings.findViewById(R.id.rl_mzdatapush).performClick();
        assertEquals(0, (int) LocalData.getInstance(app).getMzDataPush());
        // Turning it back on posts the notification again, asynchronously.
        assertTrue("back on", idleUntil(() -> notifications() == 1, 5000));

        // Recommendation is toggled once and push once. The relaunch below shows that the
        // recommendation value was persisted and is read back into the indicators.
        settings.findViewById(R.id.rl_recommend).performClick();
        settings.findViewById(R.id.rl_push).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_push_right).getVisibility());
        settings.findViewById(R.id.settings_clearcache).performClick();
        assertEquals("缓存已清理！", toast());

        SettingsActivity again = launch(SettingsActivity.class, new Intent());
        assertEquals(1, (int) LocalData.getInstance(app).getRecommend());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_recommend_left).getVisibility());
        idle(850);
        again.findViewById(R.id.settings_exitapp).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra's default is true here, so the assertion fails if logout sends the extra
        // missing or true.
        assertEquals(false, login.getBooleanExtra("isfromsplash", true));
        // Logging out also finishes the settings screen.
        assertTrue(again.isFinishing());
    }

    @Test
    public void aboutShowsTheAppChecksForUpdatesAndOpensItsPages() {
        UserInfo user = loginNewUser();
        AboutActivity about = launch(AboutActivity.class, new Intent());
        String info = ((TextView) about.findViewById(R.id.tv_info)).getText().toString();
        // The info text starts with the version line, has a line with this user's id, and ends
        // with the database version with no trailing newline.
        assertTrue(info, info.startsWith("当前版本：1.0.15\n"));
        assertTrue(info, info.contains("用户ID：" + user.getUserid() + "\n"));
        assertTrue(info, info.endsWith("数据库版本：102"));

        about.findViewById(R.id.about_updateapp).performClick();
        // The update check goes over the network, so the up-to-date toast is awaited.
        assertTrue(idleUntil(() -> "您的应用已是最新版本，无需更新".equals(toast()), 5000));

        idle(850);
        about.findViewById(R.id.about_agreement).performClick();
        WebUrlPara page = (WebUrlPara) nextStarted().getSerializableExtra("para");
        // The agreement link opens a page whose URL and title travel in the serializable "para"
        // extra.
        assertEquals("http://127.0.0.1:18080/page/agreement", page.getUrl());
        assertEquals("用户服务协议", page.getTitle());

        // Offline, the privacy link shows the no-network toast and starts no activity.
        setOnline(false);
        idle(850);
        about.findViewById(R.id.about_private).performClick();
        assertEquals("啊， 好像没有网络了，请检查网络后再试", toast());
        assertNull(nextStarted());
    }

    @Test
    public void feedbackPageOpensFromSettingsAndWaitsForTheNetwork() {
        loginNewUser();
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.settings_feedback).performClick();
        Intent intent = nextStarted();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        // The feedback URL is the support site's product path followed by the appid_txc string
        // resource.
        assertEquals("https://support.qq.com/product/" + app.getString(R.string.appid_txc),
                ((WebUrlPara) intent.getSerializableExtra("para")).getUrl());

        // Going offline before launch keeps the WebView hidden and shows the no-network toast.
        setOnline(false);
        FeedBackActivity feedback = launch(FeedBackActivity.class, intent);
        WebView web = feedback.findViewById(R.id.webview);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.center_title)).getText().toString());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("啊， 好像没有网络了，请检查网络后再试", toast());

        setOnline(true);
        // Once online again, the reload button reveals the WebView with its client set and
        // JavaScript on.
        feedback.findViewById(R.id.part_nonetwork_reload).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNotNull("the page is set up", shadowOf(web).getWebViewClient());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The page asks for a picture and the camera or storage is refused: its file input gets
        // an empty answer, so it can ask again.
        List<Uri[]> answers = new ArrayList<>();
        // The callback records every value the page's file input receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        idle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        // Every requested permission is answered as denied, using the activity's own request code.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        idle(300);
        // Exactly one answer, and it is null, so the file input is released.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        feedback.findViewById(R.id.header_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    /**
     * Counts every notification currently posted through the shadowed NotificationManager.
     */
    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }
}
