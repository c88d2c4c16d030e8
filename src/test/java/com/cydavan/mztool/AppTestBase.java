package com.cydavan.mztool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.ServerPeek;

/**
 * Runs the app's own classes under Robolectric against the local server from stubs/. Each test
 * starts with a fresh database and fresh singletons (Robolectric keeps static state between tests).
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    /** Keeps the local server outside Robolectric's sandboxes, so every test class shares one. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("localserver").build();
        }
    }

    protected App app;

    @BeforeClass
    public static void startServer() {
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @Before
    public void freshApp() throws Exception {
        for (String[] f : new String[][]{{"utility.DBOpenHelper", "uniqueInstance"}, {"utility.DBManager", "instance"},
                {"db.LocalData", "accessor"}, {"net.RetrofitClient", "instance"}, {"AppManager", "instance"},
                {"utility.FastClickUtility", "lastClickTime"}}) {
            clear(Class.forName("com.cydavan.mztool." + f[0]), f[1]);
        }
        for (File f : new File("src/main/java/com/cydavan/mztool/popup").listFiles()) {
            clear(Class.forName("com.cydavan.mztool.popup." + f.getName().replace(".java", "")), "instance");
        }
        app = (App) RuntimeEnvironment.getApplication();
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        for (Field field : cls.getDeclaredFields()) {
            if (field.getName().equals(name) && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            }
        }
    }

    /** Runs the main looper for about millis while background work goes on. */
    protected static void idle(long millis) {
        run(() -> false, millis);
    }

    /**
     * Runs the main looper until cond holds or maxMillis pass; returns cond. The wait is tripled,
     * so a slower machine still sees the background work finish (it returns as soon as cond holds).
     */
    protected static boolean idleUntil(BooleanSupplier cond, long maxMillis) {
        return run(cond, maxMillis * 3);
    }

    private static boolean run(BooleanSupplier cond, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        a.onWindowFocusChanged(true);
        idle(300);
        return a;
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Pulls the view down far enough to start a refresh, as a finger would. */
    protected static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float dy = 200 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    /** A view with this id in any window (activities, popups, dialogs), or null. */
    protected static View find(int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The text of the latest toast; the app's CustomToAst shows it in its own view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.chapterName);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Sends one signed call to the local server as the app does, returning its reply. */
    protected JSONObject call(String group, String method, JsonBean body) {
        String json = body.getjsonstring();
        String url = app.GetBaseUrl(app) + group + "/" + SignUtility.GetRequestParams(app, method, json);
        return JSONObject.parseObject(NetUtility.request_post(url, json));
    }

    /** The verification code the server's SMS stand-in sent to phone. */
    protected static String smsCode(String verifytype, String phone) {
        return ServerPeek.code(verifytype, phone);
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Signs a new account in by SMS code (the server creates it) and stores it as current user. */
    protected UserInfo loginNewUser() {
        String phone = newPhone();
        JsonBean code = new JsonBean();
        code.addjsonitem("phone", phone);
        code.addjsonitem("verifytype", "4");
        call("user", "getphoneverifycode", code);
        JsonBean login = new JsonBean();
        login.addjsonitem("logintype", "4");
        login.addjsonitem("phone", phone);
        login.addjsonitem("verifycode", smsCode("4", phone));
        login.addjsonitem("deviceid", DeviceUtility.getIMEI(app));
        UserInfo user = call("user", "userlogin", login).getObject("data", UserInfo.class);
        user.setIscurrentuser("1");
        app.SetUserInfo(app, user);
        return user;
    }
}
