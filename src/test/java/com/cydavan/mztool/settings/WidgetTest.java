/*
 * Tests the word-count notification that app.help.getwidgetdata builds from the server's user
 * data, and what tapping it starts. Sessions are reported to the server first, the notification's
 * RemoteViews are inflated to read their texts, and its content intent is sent. The tap's target
 * depends on whether a book was given and whether ActivityManager lists a task with the app on
 * top.
 */
package com.cydavan.mztool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.activity.SplashActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.db.LocalData;

import org.junit.Test;

import java.util.List;

/** The word-count notification (WidgetHelp over user/getwidgetdata) and its tap (NotificationReceiver). */
public class WidgetTest extends SettingsBase {

    @Test
    public void notificationShowsTodaysWordsAndItsTapOpensTheBook() throws Exception {
        loginNewUser();
        // Two finished sessions today, 1200 and 300 words, which the title should show as 1500.
        report("log-a", 1200);
        report("log-b", 300);

        // With no book, the general layout is shown. Its button label differs from the one
        // expected when nothing was written today.
        app.help.getwidgetdata(null);
        assertTrue(idleUntil(() -> notification() != null, 5000));
        View shown = shown(notification());
        assertEquals("今日码字 1500    昨日码字 0", text(shown, R.id.tv_title));
        assertEquals("继续码字", text(shown, R.id.tv_submit));

        BookInfo book = new BookInfo();
        book.setUuid("book-widget-1");
        book.setBookname("山海行");
        app.help.getwidgetdata(book);
        // The earlier notification is still the last one until the book version replaces it, so
        // the wait is for the book-name view to exist.
        assertTrue(idleUntil(() -> notification() != null && shown(notification()).findViewById(R.id.tv_bookname) != null, 5000));
        assertEquals("山海行", text(shown(notification()), R.id.tv_bookname));
        assertEquals("今日码字：1500", text(shown(notification()), R.id.tv_todayword));

        // Makes the app look alive to the tap handler, then drains earlier started intents so the
        // next one read is the tap's.
        appInForeground(launch(MainActivity.class, new Intent()));
        while (nextStarted() != null) ;
        notification().contentIntent.send();
        idle(300);
        Intent opened = nextStarted();
        assertEquals(MaZiActivity.class.getName(), opened.getComponent().getClassName());
        // The book's uuid is passed to the writing screen.
        assertEquals("book-widget-1", opened.getStringExtra("bookuuid"));
    }

    @Test
    public void noNotificationWhenTurnedOffOrLoggedOut() {
        BookInfo book = new BookInfo();
        book.setUuid("book-widget-2");
        app.help.getwidgetdata(book);
        idle(1000);
        // Logged out, nothing is posted and the top book is not recorded.
        assertNull("logged out", notification());
        assertNull(app.getTopbookinfo());

        loginNewUser();
        // A value of 1 means the data push is off, as SettingsTest shows through the settings
        // toggle.
        LocalData.getInstance(app).setMzDataPush(1);
        app.help.getwidgetdata(book);
        idle(1000);
        assertNull("turned off", notification());
        assertNull(app.getTopbookinfo());
    }

    @Test
    public void tapWithoutBookOpensMainOrRestartsTheApp() throws Exception {
        loginNewUser();
        app.help.getwidgetdata(null);
        assertTrue(idleUntil(() -> notification() != null, 5000));
        assertEquals("开始码字", text(shown(notification()), R.id.tv_submit));

        // No running task is listed yet, so the tap restarts from the splash screen with
        // FLAG_ACTIVITY_NEW_TASK.
        notification().contentIntent.send();
        idle(300);
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the app on top and no book, the tap opens MainActivity instead.
        appInForeground(launch(MainActivity.class, new Intent()));
        while (nextStarted() != null) ;
        notification().contentIntent.send();
        idle(300);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    private void report(String loguuid, int words) {
        // One finished session for book-widget-1 with the given word count. A response code of 0
        // means the server accepted it.
        JsonBean b = new JsonBean();
        b.addjsonitem("loguuid", loguuid);
        b.addjsonitem("bookuuid", "book-widget-1");
        b.addjsonitem("clienttype", "3");
        b.addjsonitem("writetime", "600");
        b.addjsonitem("freetime", "0");
        b.addjsonitem("writecnt", String.valueOf(words));
        b.addjsonitem("isfinish", "1");
        assertEquals(0, (int) call("data", "reportwritedata", b).getInteger("code"));
    }

    private Notification notification() {
        // Returns the most recently posted notification, or null when none is posted.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private View shown(Notification n) {
        // Inflates the RemoteViews into a throwaway FrameLayout parent so its TextViews can be
        // read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The system's view of a running app: its task is on top (what AppUtility.isAppAlive asks). */
    private void appInForeground(MainActivity top) {
        // A single task whose top and base activity are both the given activity's class.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top.getClass());
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }
}
