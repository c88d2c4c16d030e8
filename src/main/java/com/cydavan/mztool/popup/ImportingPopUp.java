/*
 * Shows an import screen with a spinning image, a progress bar labelled with a percentage, and a
 * line that each second states the file size, an estimated duration and the time elapsed.
 * InitPopupData computes the estimate once from the size found at the given path, then starts the
 * per-second timer. Callers push progress through updateProgress, and stopClick1 ends the ticking.
 * Outside taps do not dismiss the popup and it does not take focus.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.widget.progress.TextSeekBar;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ImportingPopUp extends BasePopUp {
	private Timer timer1;

	private TimerTask timerTask;

	private TextSeekBar seekbar;

	private ImageView popup_image;

	private TextView popup_intro;

	public static ImportingPopUp instance;

	private int seconds = 0;

	private String path = "";

	private double filessize = 0.0;

	private long needtime = 0;

	private String mins = "";

	public ImportingPopUp(Context context, String pa) {
		super(context);
		super.Init();
		this.ctx = context;
		this.path = pa;
		inflater = LayoutInflater.from(ctx);
		popupview = inflater.inflate(R.layout.popup_importing, null);

		setContentView(popupview);

		instance = this;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setClippingEnabled(false);
		setOutsideTouchable(false);
		setTouchable(true);
		setFocusable(false);

		InitUI();
		InitData();
		InitListener();

		InitListener();
	}

	@Override
	public void InitPopupUI() {
		popup_image = (ImageView) popupview.findViewById(R.id.popup_image);
		popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
		seekbar = (TextSeekBar) popupview.findViewById(R.id.seekbar);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.anim_upload_progress);
		popup_image.setAnimation(hyperspaceJumpAnimation);

		timer1 = new Timer();
	}

	@Override
	public void InitPopupData() {
		// The size is shown with an M suffix. The estimate is six times that size, truncated
		// toward zero by longValue, so 2.37 gives 14 before DateUtility.getMinsSecond formats it.
		filessize = FileUtility.getFileOrFilesSize(path, 3);
		Double temptime = new Double(filessize * 6);
		needtime = temptime.longValue();
		mins = DateUtility.getMinsSecond(needtime);
		startClick();
		updateProgress(0);
	}

	@Override
	public void InitPopupListener() {
	}

	public void updateProgress(int progress) {
		seekbar.setProgress(progress);
		seekbar.setText(progress + "%");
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

	public void startClick() {
		// Timer runs tasks on its own background thread, so each tick posts the text update to the
		// UI thread. This requires ctx to be an Activity.
		timerTask = new TimerTask() {
			// elapsed seconds since the import started
			int cnt = 0;

			@Override
			public void run() {
				((Activity) ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The count advances on the UI thread when the post runs, so the first
						// update, scheduled with no delay, shows 00:00:00.
						String time = getStringTime(cnt++);
						popup_intro.setText("文件大小"+filessize+"M，预计需要"+mins+"\n导入已耗时" + time);
					}
				});
			}
		};
		timer1.schedule(timerTask, 0, 1000);// 开始计时
	}

	private String getStringTime(int cnt) {
		// Splits a count of seconds into zero-padded hours, minutes and seconds, so 3725 gives
		// 01:02:05.
		int hour = cnt / 3600;
		int min = cnt % 3600 / 60;
		int second = cnt % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
	}

	public void stopClick1() {
		// Once the Timer is cancelled it rejects further schedules, so startClick cannot run again
		// on this popup.
		timerTask.cancel();// 将原任务从队列中移除
		timer1.cancel(); // 取消定时器
	}
}
