/*
 * The main method starts the local server, runs Launch through JUnitCore and exits with 0 or 1
 * depending on whether the run passed. Launch walks the app one screen at a time. It builds the
 * splash activity, then runs rounds of real-time looper idling. In each round it takes the next
 * intent the application asked to start and builds that activity. The walk ends when no intent
 * with a component is queued or after 20 rounds. Finally every window's visible texts are printed
 * by a depth-first walk.
 */
package com.cydavan.mztool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cydavan.mztool.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * Starts the app under Robolectric from its launcher activity, with App as its application,
 * against the local server (started here unless one already listens on base_url's port), follows
 * the activities it starts and prints the screen it reaches: the activity and the visible texts of
 * its windows (popups included). -Dmztool.accept=true accepts the first-run agreement popup.
 */
public class RunApp {
    public static void main(String[] args) {
        // Set before runClasses creates the first Robolectric runner, so the sandbox built for
        // Launch already sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // Runs Launch synchronously; a failing assertion or exception ends up in the Result
        // instead of propagating here.
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's main thread is not a daemon: exit explicitly so exec:java returns
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void run() throws Exception {
            // setup() takes the activity through create, start and resume; the focus call stands
            // in for the window gaining focus on a device.
            Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
            top.onWindowFocusChanged(true);
            // The 20-round cap bounds a chain of screens that keep starting one another; a screen
            // that starts nothing ends the walk at once.
            for (int round = 0; round < 20; round++) {
                // Real time passes so background threads can post their results to the main
                // looper, which is drained meanwhile.
                idle(1500);
                // Boolean.getBoolean reads the mztool.accept system property; only the first
                // screen is checked for the confirm button.
                if (Boolean.getBoolean("mztool.accept") && round == 0) {
                    View confirm = find(R.id.popup_confirm);
                    if (confirm != null) {
                        confirm.performClick();
                        idle(1500);
                    }
                }
                // getNextStartedActivity removes the intent from the queue, so each started
                // activity is followed once.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent with no component, such as one carrying only an action, names no class
                // to build, so the walk stops there.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The intent is handed over so the new activity sees the extras its caller put in.
                top = Robolectric.buildActivity(cls, next).setup().get();
                top.onWindowFocusChanged(true);
            }
            // If no round found a started activity, this is still the splash activity.
            System.out.println("Screen: " + top.getClass().getSimpleName());
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                dump(WindowManagerGlobal.getInstance().getRootView(name));
            }
        }

        /**
         * The wait uses the wall clock, not Robolectric's scheduler clock, and drains the main
         * looper every 20 ms until the time is up.
         */
        private static void idle(long millis) throws InterruptedException {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        /**
         * Returns the first match in any window, even a view that is not currently shown.
         */
        private static View find(int id) {
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /**
         * An INVISIBLE or GONE view is skipped together with its whole subtree; empty texts are
         * not printed.
         */
        private static void dump(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
