/*
 * Shows a full-screen pager of guide images, one page per string in the given list, each loaded
 * into its own ImageView through GlideUtils. A counter reads position/total, and a row of five
 * indicator images is resized and restyled for the selected page in onPageSelected; the class
 * registers itself as the pager's page-change listener. The latest instance is kept in a static
 * field so the static HidePopup can dismiss it from anywhere, and the exit image goes through that
 * same path.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePopUp extends BasePopUp implements ViewPager.OnPageChangeListener {
	private ViewPager viewpager;
	private List<View> views;
	private ViewPagerAdapter adapter;

	private Handler callback;

	private ImageView iv_exit;

	private TextView tv_number;

	private FrameLayout fl_guide;

	/**
	 * Each constructor overwrites this, so only the most recently built guide can be closed
	 * through HidePopup. The field is set back to null after a dismiss.
	 */
	public static GuidePopUp instance;

	private List<String> list;

	public GuidePopUp(Context context, Handler handler, List<String> list) {
		super(context);
		super.Init();
		this.ctx = context;
		this.callback = handler;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		popupview = inflater.inflate(R.layout.popup_guide, null);

		setContentView(popupview);

		instance = this;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setClippingEnabled(false);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);

		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitPopupUI() {
		fl_guide = (FrameLayout) popupview.findViewById(R.id.fl_guide);
		viewpager = (ViewPager) popupview.findViewById(R.id.viewpager);
		iv_exit = (ImageView) popupview.findViewById(R.id.iv_exit);

		tv_number = (TextView) popupview.findViewById(R.id.tv_number);

		// The cast assumes fl_guide sits in a LinearLayout. Margins scale from a 1280-pixel design
		// height. Multiplying before dividing stops integer math from turning 12/1280 into zero.
		// On a 1920-pixel screen the top margin is 18 plus the status bar, and the bottom margin
		// is 90.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_guide.getLayoutParams();
		params.topMargin = DisplayUtility.getScreenRealHeight(ctx) * 12 / 1280 + DisplayUtility.getStatusBarHeight(ctx);
		params.bottomMargin = DisplayUtility.getScreenRealHeight(ctx) * 60 / 1280;
		fl_guide.setLayoutParams(params);
	}

	@Override
	public void InitPopupData() {
		// With no images the method returns before the adapter and indicator list are created, so
		// the pager stays empty and the counter keeps its layout text.
		if (list == null || list.size() == 0) {
			return;
		}

		tv_number.setText(1 + "/" + list.size());

		views = new ArrayList<View>();
		for (String item : list) {
			ImageView imageview = new ImageView(ctx);
			GlideUtils.load(item, imageview);
			views.add(imageview);
		}

		// The ids field initializer runs before the constructor body, so the array is already
		// filled here.
		ivs = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			ImageView img = (ImageView) popupview.findViewById(ids[i]);
			ivs.add(img);
		}

		adapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
	}

	private int[] ids = new int[] { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5 };
	private List<ImageView> ivs;

	@Override
	public void InitPopupListener() {
		iv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideCurrentPopup();
			}
		});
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
	 * Dismisses only when an instance exists and is showing, then clears it. Any exception from
	 * dismiss is printed and swallowed.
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

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Only indicators that have a matching page are styled, at most five. The selected one
		// gets 60/720 of the real screen width and the others 20/720, so a 1080-pixel screen gives
		// 90 and 30 pixels. From the sixth page on, every indicator keeps the narrow style.
		for (int i = 0; i < list.size() && i < ivs.size(); i++) {
			ImageView img = ivs.get(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
			tv_number.setText((arg0 + 1) + "/" + list.size());
			if (i == arg0) {
				params.width = DisplayUtility.getScreenRealWidth(ctx) * 60 / 720;
				img.setLayoutParams(params);

				ivs.get(i).setImageResource(R.drawable.indic_line_s_guide);
			} else {
				params.width = DisplayUtility.getScreenRealWidth(ctx) * 20 / 720;
				img.setLayoutParams(params);
				ivs.get(i).setImageResource(R.drawable.indic_line_n_guide);
			}
		}
	}
}
