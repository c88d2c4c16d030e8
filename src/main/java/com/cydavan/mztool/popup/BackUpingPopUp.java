/*
 * Shows a full-screen progress popup while a list of files is sent, with an animated image, a
 * percentage bar and a running text of elapsed time. The constructor stores the file list,
 * inflates the layout, sets window flags and then runs the UI, data and listener setup steps. The
 * data step adds up the file sizes into an estimated duration and starts a one-second timer that
 * rewrites the intro text. The static instance field holds the latest popup so HidePopup can close
 * it from anywhere. Callers move the bar with updateProgress and stop the timer with stopClick1.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.widget.progress.TextSeekBar;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BackUpingPopUp extends BasePopUp {
    /**
     * Shared across the class and holds the most recently built popup. It is cleared only after a
     * successful dismiss or by ClearInstance.
     */
    public static BackUpingPopUp instance = null;

    private ImageView popup_image;
    private TextView popup_title, popup_intro;
    private Timer timer1;
    private TimerTask timerTask;
    private TextSeekBar seekbar;

    /**
     * Running total of FileUtility.getFileSize over uplist, added up in InitPopupData.
     */
    private long filessize = 0;
    /**
     * Estimated duration in seconds, never below 2 once InitPopupData has run.
     */
    private long needtime = 0;
    private String mins = "";
    private List<File> uplist = null;

    public BackUpingPopUp(Context ctx, List<File> uplist) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.uplist = uplist;
        inflater = (LayoutInflater) LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_importing, null);
        this.setContentView(popupview);

        // Replaces any earlier popup as the static instance, so HidePopup then acts on this one.
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setClippingEnabled(false);
        // Outside touches and focus are both off, so neither touching outside nor key events
        // dismiss it; it stays until HidePopup or another dismiss runs.
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(false);

        InitUI();
        InitData();
        InitListener();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_image = (ImageView) popupview.findViewById(R.id.popup_image);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        seekbar = (TextSeekBar) popupview.findViewById(R.id.seekbar);
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_upload_progress);
        popup_image.setAnimation(animation);
        // The timer must exist before startClick schedules a task on it in the data step.
        timer1 = new Timer();
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("正在发送");
        for (File temp : uplist) {
            filessize = filessize + FileUtility.getFileSize(temp);
            Log.e("mztool", "filessize：" + filessize);
        }
        // 按每MB约2秒估算耗时，至少2秒
        needtime = (filessize / 1024 / 1024) * 2;
        if (needtime < 2) {
            needtime = 2;
        }
        mins = DateUtility.getMinsSecond(needtime);
        // Starts the ticker only after mins is set, because every tick puts it into the intro
        // text.
        startClick();
        updateProgress(0);
    }

    /**
     * Sets the bar and its label together, so a value of 45 shows "45%". It touches views, so it
     * must be called on the UI thread.
     */
    public void updateProgress(int progress) {
        seekbar.setProgress(progress);
        seekbar.setText(progress + "%");
    }

    @Override
    public void InitPopupListener() {
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Static, so callers can close the popup without a reference. It does nothing when no popup is
     * showing, and clears instance only after dismiss succeeds. Exceptions are printed and
     * swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startClick() {        //开始计时
        timerTask = new TimerTask() {
            // The counter belongs to this task, so each call to startClick counts from zero again.
            int i = 0;

            @Override
            public void run() {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-increment formats before counting, so the first tick, which runs at
                        // once, shows 00:00:00 and each later tick adds one second.
                        String tempt = getStringTime(i++);
                        popup_intro.setText("总共发送" + uplist.size() + "个文件，预计需要" + mins + "\n导入已耗时" + tempt);
                    }
                });
            }
        };
        // No first delay, then one run every 1000 ms.
        timer1.schedule(timerTask, 0, 1000);
    }

    /**
     * Splits a count of seconds into zero-padded parts, so 3725 becomes 1 hour, 2 minutes and 5
     * seconds, written "01:02:05".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }

    /**
     * After Timer.cancel, this timer can take no new tasks, so startClick would throw if called
     * again.
     */
    public void stopClick1() {
        timerTask.cancel();
        timer1.cancel();
    }
}
