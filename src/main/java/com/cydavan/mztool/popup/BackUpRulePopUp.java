/*
 * Shows a full-screen popup with the static backup-rule content from the popup_backuprule layout,
 * and its only control is a close icon. Nothing is filled in from code, so InitPopupData does
 * nothing. The constructor sets up a transparent, focusable, outside-touchable PopupWindow before
 * looking up the close view and attaching its listener. A static instance field lets the static
 * HidePopup find and dismiss the latest popup.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;

public class BackUpRulePopUp extends BasePopUp {
    private ImageView popup_cancel;

    private Handler callback;
    /**
     * Static, so it refers to the most recently built popup until HidePopup or ClearInstance
     * clears it.
     */
    public static BackUpRulePopUp instance;

    public BackUpRulePopUp(Context ctx, Handler callback){
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;

        inflater = LayoutInflater.from(this.ctx);

        popupview = inflater.inflate(R.layout.popup_backuprule, null); // 加载popupView
        this.setContentView(popupview);
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);// 设置宽度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);// 设置高度

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // Color 0 is fully transparent, so only the rule layout is drawn.
        this.setBackgroundDrawable(dw);// 设置弹出窗口的背景
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要时弹出输入法
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小


        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // InitPopupUI has to run before InitPopupListener, because the listener step uses
        // popup_cancel.
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
    popup_cancel = popupview.findViewById(R.id.popup_cancel);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the static HidePopup, which also clears the shared
                // instance.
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
     * Dismisses and nulls the instance only if it is showing. Any exception is printed and
     * swallowed.
     */
    public static void HidePopup(){
        try{
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
