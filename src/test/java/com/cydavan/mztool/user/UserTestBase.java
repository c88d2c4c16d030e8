package com.cydavan.mztool.user;


import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.bean.JsonBean;


import java.util.UUID;

/** Helpers shared by the statistics, welfare, user centre and message tests. */
abstract class UserTestBase extends AppTestBase {

    /** MainActivity with one of its tabs (ll_tj, ll_fl, ll_wd) chosen and loaded. */
    protected static FragmentActivity mainOnTab(int tab) {
        FragmentActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(tab).performClick();
        idle(1500);
        return main;
    }

    /** The added fragment of this class, searched through child fragment managers too. */
    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        return fragment(a.getSupportFragmentManager().getFragments(), cls);
    }

    private static <F extends Fragment> F fragment(java.util.List<Fragment> list, Class<F> cls) {
        for (Fragment f : list) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            F inner = fragment(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** One TextView's text in every shown row of a list. */
    protected static java.util.List<String> column(RecyclerView rv, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Whether any row of the list (headers and footers included) is or holds a TextView with this text. */
    protected static boolean shows(android.view.ViewGroup group, String wanted) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(wanted)) {
                return true;
            }
            if (v instanceof android.view.ViewGroup && shows((android.view.ViewGroup) v, wanted)) {
                return true;
            }
        }
        return false;
    }

    /** A finger drag over the view: down in its middle, moved by dy in steps, then up. */
    protected static void drag(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Reports one writing session (words, seconds) as the app's editor does, under a new log id. */
    protected JSONObject report(int words, int seconds) {
        return report(UUID.randomUUID().toString(), words, seconds);
    }

    protected JSONObject report(String loguuid, int words, int seconds) {
        JsonBean b = new JsonBean();
        b.addjsonitem("loguuid", loguuid);
        b.addjsonitem("bookuuid", "book-1");
        b.addjsonitem("clienttype", "3");
        b.addjsonitem("writetime", String.valueOf(seconds));
        b.addjsonitem("freetime", "0");
        b.addjsonitem("writecnt", String.valueOf(words));
        b.addjsonitem("isfinish", "1");
        return call("data", "reportwritedata", b);
    }

    protected JSONObject call(String group, String method, String... kv) {
        JsonBean b = new JsonBean();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.addjsonitem(kv[i], kv[i + 1]);
        }
        return call(group, method, b);
    }
}
