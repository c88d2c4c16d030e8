/*
 * Shows a full-screen loading overlay with a spinning image and an optional message. Outside taps
 * do not dismiss it and it does not take focus. It stays until HidePopup, or HideCurrentPopup,
 * dismisses the latest instance held in the static field.
 */
package com.cydavan.mztool.popup;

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
import com.cydavan.mztool.utility.StringUtility;

public class LoadingPopUp extends BasePopUp {
	private String text = "";
	
	private TextView popup_text;
	
	private ImageView loadingimg;
	
	/**
	 * Overwritten by each new loading popup, so only the most recent one can be closed through
	 * HidePopup.
	 */
	public static LoadingPopUp instance;
	
	public LoadingPopUp(Context context, String txt) {
		super(context);
		super.Init();
		this.ctx = context;
		this.text = txt;
		inflater = LayoutInflater.from(ctx);
		popupview = inflater.inflate(R.layout.popup_loading, null);
		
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
        popup_text = (TextView) popupview.findViewById(R.id.popup_text);
        loadingimg=(ImageView)popupview.findViewById(R.id.image_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.anim_upload_progress);
        loadingimg.setAnimation(hyperspaceJumpAnimation);
    }
    
    @Override
    public void InitPopupData() {
        // When StringUtility.isNotNull rejects the message, the layout's default text stays in
        // place.
        if (StringUtility.isNotNull(text)) {
            popup_text.setText(text);
        }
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
	 * Dismisses only a showing instance, then clears the field. Exceptions from dismiss are
	 * printed rather than thrown.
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
}
