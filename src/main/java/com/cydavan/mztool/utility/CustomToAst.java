/*
 * Shows toasts through one shared static Toast, so a new message replaces the one on screen
 * instead of queueing behind it. showToast reuses the shared toast when its text can be set,
 * otherwise builds a plain text toast. It then schedules dismissToastRunnable on the static
 * Handler to cancel the toast after the given milliseconds. showCentreToast inflates the
 * custom_toast layout into the same shared toast, centres it and clears any pending cancel, so
 * mToast can switch between text and custom-view forms.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavan.mztool.R;

public class CustomToAst {
    /**
     * Created when the class loads, so it posts the cancel to the looper of the thread that first
     * loads this class.
     */
    private static Handler mHandler = new Handler();
    private static Toast mToast;
    private static Runnable dismissToastRunnable = new Runnable() {

        @Override
        public void run() {
            mToast.cancel();
        }
    };

    /*
     * 显示Toast，duration 毫秒后自动取消
     * @param context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, String text, int duration){
        // Drops a cancel scheduled by an earlier call, so an older timer cannot hide this message
        // early.
        mHandler.removeCallbacks(dismissToastRunnable);

        if(mToast != null){
            try {
                mToast.setText(text);
            } catch (RuntimeException e) {
                // The shared toast holds a custom view, so build a plain text toast instead.
                mToast.cancel();
                mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            }
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        }

        // The delay is in milliseconds: a duration of 2000 cancels the toast two seconds after
        // show.
        mHandler.postDelayed(dismissToastRunnable, duration);

        mToast.show();
    }

    /**
     * 显示Toast，duration 毫秒后自动取消
     * @param context
     * @param resid
     * @param duration
     */
    public static void showToast(Context context, int resid, int duration){
        showToast(context, context.getResources().getString(resid), duration);
    }

    /**
     * 显示屏幕中间Toast、短提示
     * @param context
     * @param msg
     */
    public static void ShowToast(Context context, String msg){
        try {
            // Exceptions from building or showing the centred toast are printed and swallowed; 0
            // selects the short duration.
            showCentreToast(context, msg, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示屏幕中心Toast，可设置显示时间
     * @param context
     * @param msg
     * @param duration
     */
    public static void showCentreToast(Context context, String msg, int duration) {
        mHandler.removeCallbacks(dismissToastRunnable);

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.chapterName);
        tv.setText(msg);

        // Reuses the shared toast and replaces its view.
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }

        mToast.setGravity(Gravity.CENTER, 0, 0);

        // Zero maps to Toast.LENGTH_SHORT; any other value is passed straight to setDuration.
        if (duration == 0) {
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(duration);
        }

        mToast.setView(view);

        mToast.show();
    }
}
