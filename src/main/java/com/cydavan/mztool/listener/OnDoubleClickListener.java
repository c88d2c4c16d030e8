/*
 * Detects a double tap from the timestamps of successive ACTION_DOWN events, keeping only the time
 * of the last press that has not yet been paired.
 */
package com.cydavan.mztool.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击监听：两次按下的间隔小于300毫秒时回调onDoubleClick。不消费触摸事件。
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private static final long DOUBLE_TIME = 300;

    private DoubleClickCallback mCallback;
    private long lastDownTime = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = event.getEventTime();
            if (lastDownTime > 0 && now - lastDownTime < DOUBLE_TIME) {
                // Resetting to 0 makes a third quick press start a new pair instead of firing
                // again; downs at 1000, 1200 and 1350 ms fire once, at 1200, and 1350 is stored as
                // a fresh first press.
                lastDownTime = 0;
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            } else {
                lastDownTime = now;
            }
        }
        // Returning false leaves the touch for the view's own handling, such as its click
        // listener.
        return false;
    }
}
