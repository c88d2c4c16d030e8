/*
 * Shows a full-screen action menu with entries for book sync, the book recycle bin, customer
 * service and the official group, plus a cancel area that hides it. Book sync sends a message to
 * the parent handler and leaves the menu open. The other three entries call CommandHelper
 * navigation methods. While the menu is shown the status bar takes one color, and the dismiss
 * listener restores another. A static instance tracks the current popup so HidePopup can close it
 * from anywhere.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.utility.AppUtility;

public class MztActionPopUp extends BasePopUp {
	private CommandHelper helper = null;// 命令帮助类
	private Handler callback;// 父类handler
	/**
	 * Static and shared; each new popup replaces it, and HidePopup clears it after dismissing.
	 */
	public static MztActionPopUp instance;// 当前的popup

	private FrameLayout popup_cancel;// 取消按钮
	private LinearLayout ll_booksync;// 书籍同步
	private LinearLayout ll_bookrecycle;// 书籍回收站
	private LinearLayout ll_lxkf;// 联系客服
	private LinearLayout ll_group;// 官方群

	// 构造函数
	public MztActionPopUp(Context context, Handler chandler, CommandHelper chelper) {
		super(context);
		super.Init();
		ctx = context;
		callback = chandler;
		helper = chelper;
		inflater = LayoutInflater.from(ctx);
		popupview = inflater.inflate(R.layout.popup_mztaction, null);
		setContentView(popupview);
		instance = MztActionPopUp.this;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		InitUI();
		InitData();
		InitListener();

		// The cast needs an Activity context; any other Context type throws ClassCastException
		// here and in the dismiss listener.
		AppUtility.setStatusBarColor((Activity) context,
				R.color.bantouming_background);
		// Runs on every dismissal, including HidePopup, so the status bar color is reset however
		// the menu closes.
		setOnDismissListener(new PopupWindow.OnDismissListener() {// 设置消失回调

					@Override
					public void onDismiss() {
						AppUtility.setStatusBarColor((Activity) context,
								R.color.touming_background);
					}
				});
	}

	// 初始化界面
	@Override
	public void InitPopupUI() {
		popup_cancel = (FrameLayout) popupview.findViewById(R.id.popup_cancel);
		ll_booksync = (LinearLayout) popupview.findViewById(R.id.ll_booksync);
		ll_bookrecycle = (LinearLayout) popupview
				.findViewById(R.id.ll_bookrecycle);
		ll_lxkf = (LinearLayout) popupview.findViewById(R.id.ll_lxkf);
		ll_group = (LinearLayout) popupview.findViewById(R.id.ll_group);
	}

	// 初始化数据
	@Override
	public void InitPopupData() {
	}

	// 初始化监听器
	@Override
	public void InitPopupListener() {
		popup_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HideCurrentPopup();
			}
		});
		ll_booksync.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only notifies the parent handler and does not close the menu.
				callback.sendEmptyMessage(10000043);
			}
		});
		ll_bookrecycle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.ToBookRecycleActivity();
			}
		});
		ll_lxkf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.ToKeFuActivity();
			}
		});
		ll_group.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.ToOfficialGroupActivity();
			}
		});
	}

	// 获取MztActionPopUp的实例
	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	// 清除MztActionPopUp的实例
	@Override
	public void ClearInstance() {
		instance = null;
	}

	// 隐藏当前popup
	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	// 隐藏MztActionPopUp
	public static void HidePopup() {
		// Static so callers can close the menu without a reference; any exception from dismiss is
		// printed and swallowed.
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
