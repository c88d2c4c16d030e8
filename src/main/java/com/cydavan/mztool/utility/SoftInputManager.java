/*
 * Wraps the system InputMethodManager for one view, showing or hiding the soft keyboard and
 * recording the last requested state. Build it with from(view), which looks up the service through
 * the view's context. show and hide set the flag and notify the optional listener whether or not
 * the system call succeeded.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘 事件监听
 */
public class SoftInputManager {

    private final View view;
    private final InputMethodManager imm;
    /**
     * Tracks only calls made through this object, not the keyboard's actual visibility, and starts
     * false.
     */
    private boolean isShow = false;
    private OnSoftInputListener onSoftInputListener;

    private SoftInputManager(View view, InputMethodManager imm) {
        this.view = view;
        this.imm = imm;
    }

    public static SoftInputManager from(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return new SoftInputManager(view, imm);
    }

    public boolean show() {
        // The system result is returned unchanged, while the flag and the listener treat the
        // keyboard as shown regardless.
        boolean show = imm.showSoftInput(view, 0);
        isShow = true;
        if (onSoftInputListener != null) {
            onSoftInputListener.onSoftInputShow(true);
        }
        return show;
    }

    public boolean hide() {
        boolean hide = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isShow = false;
        if (onSoftInputListener != null) {
            onSoftInputListener.onSoftInputShow(false);
        }
        return hide;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setOnSoftInputListener(OnSoftInputListener listener) {
        this.onSoftInputListener = listener;
    }

    public interface OnSoftInputListener {
        void onSoftInputShow(boolean show);
    }
}
