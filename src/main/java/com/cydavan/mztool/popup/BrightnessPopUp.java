/*
 * Lets the user turn the dialogue highlight on or off and pick its background and font colors. The
 * choices are saved through MzSetInfo, and the caller is told to refresh with code 10000085.
 * InitPopupData copies the stored colors into bg_default and font_default and paints the two
 * swatches. The pickers, clear buttons and submit all work on those two fields. A ColorPickerPopUp
 * returns each picked color through the private handler, and type tells which field the color
 * fills. A static field holds the newest instance so that HidePopup can dismiss it from anywhere.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.StringUtility;

public class BrightnessPopUp extends BasePopUp {

	/**
	 * Each construction overwrites this. HidePopup clears it only after dismissing a popup that is
	 * showing.
	 */
	public static BrightnessPopUp instance;// 声明单例对象

	private Handler callback;// 调用方传递过来的Handler对象
	private RelativeLayout layout_brightness_bg;
	private ImageView iv_openbrightness;
	private TextView popup_title;
	private TextView tv_brightness_bg_title;
	private TextView tv_brightness_font_title;
	private LinearLayout layout_drop_bg_s;
	private LinearLayout layout_drop_font_s;
	private TextView tv_bg_color;
	private TextView tv_font_color;
	private TextView tv_cancel;
	private TextView tv_sumbit;
	private ImageView layout_drop_bg_n;
	private ImageView layout_drop_font_n;
	private TextView layout_drop_bg_clear;
	private TextView layout_drop_font_clear;
	
	/**
	 * This settings object is shared with the caller. The toggle changes its open mark only in
	 * memory. Submit, both clear buttons and the closing branch of cancel write the object back
	 * through UpdateElement.
	 */
	private MzSetInfo mzsetinfo = null;
	/**
	 * Mirrors the on/off look currently shown, so the toggle knows which way to flip.
	 */
	private boolean isopen = false;
	/**
	 * Set just before the picker opens and read when its result arrives, so the most recently
	 * opened picker decides which color is replaced.
	 */
	private int type = 0;//0为高亮背景颜色，1为高亮字体颜色
	/**
	 * Working copies of the chosen colors, as strings passed to Color.parseColor. An empty value
	 * means no color is chosen, and that swatch is not repainted.
	 */
	private String bg_default = "";
	private String font_default = "";

	public BrightnessPopUp(Context ctx, Handler callback, MzSetInfo info) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.callback = callback;
		this.mzsetinfo = info;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(R.layout.popup_brightness, null);
		setContentView(popupview);
		// 将实例赋值给单例对象
		instance = this;
		//设置弹出窗口的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗口的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗口的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		//设置允许在外点击消失
		this.setOutsideTouchable(true);
		//设置可以触摸
		this.setTouchable(true);
		//设置可以获得焦点
		this.setFocusable(true);
		//设置输入法显示模式
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		//设置对输入法区域的调整模式为：调整大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//允许窗口超出屏幕边界
		this.setClippingEnabled(false);

		// 绑定事件
		InitUI();
		InitData();
		InitListener();

	}

	@Override
	public void InitPopupUI() {
		layout_brightness_bg = (RelativeLayout) popupview.findViewById(R.id.layout_brightness_bg);
		iv_openbrightness = (ImageView) popupview.findViewById(R.id.iv_openbrightness);
		popup_title = (TextView) popupview.findViewById(R.id.popup_title);
		tv_brightness_bg_title = (TextView) popupview.findViewById(R.id.tv_brightness_bg_title);
		tv_brightness_font_title = (TextView) popupview.findViewById(R.id.tv_brightness_font_title);
		layout_drop_bg_s = (LinearLayout) popupview.findViewById(R.id.layout_drop_bg_s);
		layout_drop_font_s = (LinearLayout) popupview.findViewById(R.id.layout_drop_font_s);
		tv_bg_color = (TextView) popupview.findViewById(R.id.tv_bg_color);
		tv_font_color = (TextView) popupview.findViewById(R.id.tv_font_color);
		tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
		tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
		layout_drop_bg_n = (ImageView) popupview.findViewById(R.id.layout_drop_bg_n);
		layout_drop_font_n = (ImageView) popupview.findViewById(R.id.layout_drop_font_n);
		layout_drop_bg_clear = (TextView) popupview.findViewById(R.id.layout_drop_bg_clear);
		layout_drop_font_clear = (TextView) popupview.findViewById(R.id.layout_drop_font_clear);
	}

	@Override
	public void InitPopupData() {
		// Without a settings object nothing is read or painted, and both working colors stay
		// empty.
		if (mzsetinfo == null) return;
		// The stored colors are read first, so a submit after the return below writes them back.
		bg_default = this.mzsetinfo.getDialogmark_bgcolor();
		font_default = this.mzsetinfo.getDialogmark_fontcolor();
		// Returning here leaves isopen false and the swatches unpainted.
		if (StringUtility.isNullOrEmpty(mzsetinfo.getOpendialoguemark())) return;
		// Only the mark "0" (case ignored) gives the off look. Any other non-empty mark gives the
		// on look and shows the color selectors.
		if (mzsetinfo.getOpendialoguemark().equalsIgnoreCase("0")) {//关闭
			isopen = false;
			popup_title.setTextColor(ctx.getResources().getColor(R.color.color_80000000));
			tv_brightness_bg_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
			tv_brightness_font_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
			iv_openbrightness.setImageResource(R.drawable.select_n);
			layout_brightness_bg.setBackground(null);
			layout_drop_bg_s.setVisibility(View.GONE);
			layout_drop_font_s.setVisibility(View.GONE);
			layout_drop_bg_n.setVisibility(View.VISIBLE);
			layout_drop_font_n.setVisibility(View.VISIBLE);
		} else {
			isopen = true;
			popup_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
			tv_brightness_bg_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
			tv_brightness_font_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
			iv_openbrightness.setImageResource(R.mipmap.select_s);
			layout_brightness_bg.setBackgroundResource(R.drawable.bg_brightness_s);
			layout_drop_bg_s.setVisibility(View.VISIBLE);
			layout_drop_font_s.setVisibility(View.VISIBLE);
			layout_drop_bg_n.setVisibility(View.GONE);
			layout_drop_font_n.setVisibility(View.GONE);
		}
		if (StringUtility.isNotNull(bg_default)) {
			// The swatch background must be a LayerDrawable whose first layer is a
			// GradientDrawable, or the casts throw. Only that layer's fill changes.
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
			LayerDrawable ld = (LayerDrawable) tv_bg_color.getBackground();
			if (ld.getNumberOfLayers() >= 1) {
				GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
				gradientDrawable.setColor(Color.parseColor(bg_default));
			}
		}
		if (StringUtility.isNotNull(font_default)) {
			LayerDrawable ld = (LayerDrawable) tv_font_color.getBackground();
			if (ld.getNumberOfLayers() >= 1) {
				GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
				gradientDrawable.setColor(Color.parseColor(font_default));
			}
		}
	}

	@Override
	public void InitPopupListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel forces the off state and saves mark "0" only when neither color is
				// stored; otherwise nothing is saved here. In both cases the caller is notified
				// and the popup closes.
				if (StringUtility.isNullOrEmpty(mzsetinfo.getDialogmark_bgcolor())&& StringUtility.isNullOrEmpty(mzsetinfo.getDialogmark_fontcolor())) {//关闭
					isopen = false;
					popup_title.setTextColor(ctx.getResources().getColor(R.color.color_80000000));
					tv_brightness_bg_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
					tv_brightness_font_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
					iv_openbrightness.setImageResource(R.drawable.select_n);
					layout_brightness_bg.setBackground(null);
					layout_drop_bg_s.setVisibility(View.GONE);
					layout_drop_font_s.setVisibility(View.GONE);
					layout_drop_bg_n.setVisibility(View.VISIBLE);
					layout_drop_font_n.setVisibility(View.VISIBLE);
					mzsetinfo.setOpendialoguemark("0");
					MzSetInfo.UpdateElement(ctx, mzsetinfo);
				}
				// 通知调用方刷新设置
				callback.sendEmptyMessage(10000085);
				HideCurrentPopup();
			}
		});
		tv_sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit writes both working colors, together with whatever open mark the toggle
				// left, into the object. It then saves everything in a single UpdateElement call.
				mzsetinfo.setDialogmark_bgcolor(bg_default);
				mzsetinfo.setDialogmark_fontcolor(font_default);
				MzSetInfo.UpdateElement(ctx, mzsetinfo);
				//确认
				callback.sendEmptyMessage(10000085);
				HideCurrentPopup();
			}
		});
		iv_openbrightness.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle only changes the view and the in-memory mark; nothing is saved at
				// this point.
				if (isopen) {//打开——》关闭
					isopen = false;
					popup_title.setTextColor(ctx.getResources().getColor(R.color.color_80000000));
					tv_brightness_bg_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
					tv_brightness_font_title.setTextColor(ctx.getResources().getColor(R.color.color_D4DAE0));
					iv_openbrightness.setImageResource(R.drawable.select_n);
					layout_brightness_bg.setBackground(null);
					layout_drop_bg_s.setVisibility(View.GONE);
					layout_drop_font_s.setVisibility(View.GONE);
					layout_drop_bg_n.setVisibility(View.VISIBLE);
					layout_drop_font_n.setVisibility(View.VISIBLE);
					mzsetinfo.setOpendialoguemark("0");
				} else {//关闭——》打开
					isopen = true;
					popup_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
					tv_brightness_bg_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
					tv_brightness_font_title.setTextColor(ctx.getResources().getColor(R.color.color_323334));
					iv_openbrightness.setImageResource(R.mipmap.select_s);
					layout_brightness_bg.setBackgroundResource(R.drawable.bg_brightness_s);
					layout_drop_bg_s.setVisibility(View.VISIBLE);
					layout_drop_font_s.setVisibility(View.VISIBLE);
					layout_drop_bg_n.setVisibility(View.GONE);
					layout_drop_font_n.setVisibility(View.GONE);
					mzsetinfo.setOpendialoguemark("1");
				}
			}
		});
		
		layout_drop_bg_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 高亮背景颜色
				type = 0;
				// The picker gets this popup's handler, not the caller's, so its result comes back
				// to handleMessage below.
				ColorPickerPopUp pop = new ColorPickerPopUp(ctx, handler, mzsetinfo, type);
				pop.ShowPopupFromCenter(ctx);
			}
			
		});
		
		layout_drop_font_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 高亮字体颜色
				type = 1;
				ColorPickerPopUp pop = new ColorPickerPopUp(ctx, handler, mzsetinfo, type);
				pop.ShowPopupFromCenter(ctx);
			}
			
		});
		layout_drop_bg_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing takes effect at once. The swatch is reset to the bg_color1_mazi color,
				// the empty value is saved, and the caller is told to refresh, while this popup
				// stays open.
				bg_default = "";
				LayerDrawable ld = (LayerDrawable) tv_bg_color.getBackground();
				if (ld.getNumberOfLayers() >= 1) {
					GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
					gradientDrawable.setColor(ctx.getResources().getColor(R.color.bg_color1_mazi));
				}
				mzsetinfo.setDialogmark_bgcolor(bg_default);
				MzSetInfo.UpdateElement(ctx, mzsetinfo);
				callback.sendEmptyMessage(10000085);
				CustomToAst.ShowToast(ctx, "高亮背景颜色设置已清除");
			}
		});
		layout_drop_font_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works the same way as the background clear, applied to the font color.
				font_default = "";
				LayerDrawable ld = (LayerDrawable) tv_font_color.getBackground();
				if (ld.getNumberOfLayers() >= 1) {
					GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
					gradientDrawable.setColor(ctx.getResources().getColor(R.color.bg_color1_mazi));
				}
				mzsetinfo.setDialogmark_fontcolor(font_default);
				MzSetInfo.UpdateElement(ctx, mzsetinfo);
				callback.sendEmptyMessage(10000085);
				CustomToAst.ShowToast(ctx, "高亮字体颜色设置已清除");
			}
		});
	}

	// 接收取色器选中的颜色
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 10000084 is handled. Its obj is the picked color string, stored into the
			// field that type selects. A null obj changes no field but still repaints both
			// swatches from their current values.
			switch (msg.what) {
			case 10000084:
				if (null != msg.obj) {
					String color = (String) msg.obj;
					if (type == 0) {//高亮背景颜色
						bg_default = color;
					} else if (type == 1) {//高亮字体颜色
						font_default = color;
					}
				}
				// Both swatches are repainted, not just the one that was picked, using the same
				// first-layer fill as InitPopupData. Empty values are skipped.
				if (StringUtility.isNotNull(bg_default)) {
					LayerDrawable ld = (LayerDrawable) tv_bg_color.getBackground();
					if (ld.getNumberOfLayers() >= 1) {
						GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
						gradientDrawable.setColor(Color.parseColor(bg_default));
					}
				}
				if (StringUtility.isNotNull(font_default)) {
					LayerDrawable ld = (LayerDrawable) tv_font_color.getBackground();
					if (ld.getNumberOfLayers() >= 1) {
						GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(0);
						gradientDrawable.setColor(Color.parseColor(font_default));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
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
			if (null != instance) {
				// The popup is dismissed and the reference cleared only when it is showing.
				// Exceptions are printed and swallowed.
				if (instance.isShowing()) {
					instance.dismiss();
					instance = null;// 将单例对象置空
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
