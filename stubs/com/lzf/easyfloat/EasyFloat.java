// Stand-in for EasyFloat: with(activity)...show() puts a layout over the activity (in its decor view) as a floating view found by tag; updateFloat moves it, dismiss removes it.
package com.lzf.easyfloat;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    private static final String TAG = "EasyFloat";
    private static final Map<String, FrameLayout> floats = new HashMap<>();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the floating view with this tag at once (so force changes nothing here). */
    public static void dismiss(String tag, boolean force) {
        FrameLayout view = floats.remove(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Moves the floating view with this tag so its top-left corner is at (x, y) on the screen. */
    public static void updateFloat(String tag, int x, int y) {
        FrameLayout view = floats.get(tag);
        if (view != null) {
            view.setLayoutParams(placed(x, y));
        }
    }

    private static FrameLayout.LayoutParams placed(int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag;
        private int gravity = Gravity.TOP | Gravity.START;
        private int x;
        private int y;
        private boolean located;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /** Only CURRENT_ACTIVITY exists here: the view lives in this activity's window. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        /** No snapping to a side here. */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        /** Top-left corner on the screen; (0, 0) means "place by gravity". */
        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            this.located = x != 0 || y != 0;
            return this;
        }

        /** The app passes false and drags the view itself through updateFloat; nothing to do here. */
        public Builder setDragEnable(boolean dragEnable) {
            return this;
        }

        /** No show/hide animations here; the argument is not used. */
        public Builder setAnimator(Object animator) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            FrameLayout shown = floats.get(tag);
            if (shown != null && shown.getContext() == activity && shown.getParent() != null) {
                Log.w(TAG, "a floating view with tag " + tag + " is already shown");
                return;
            }
            // One left from an activity that is gone goes with it.
            dismiss(tag, true);
            FrameLayout root = new FrameLayout(activity);
            LayoutInflater.from(activity).inflate(layoutId, root, true);
            if (located) {
                root.setLayoutParams(placed(x, y));
            } else {
                root.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(root);
            floats.put(tag, root);
            if (invokeView != null) {
                invokeView.invoke(root.getChildAt(0));
            }
        }
    }
}
