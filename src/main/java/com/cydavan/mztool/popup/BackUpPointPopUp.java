/*
 * Shows a notice popup saying that the chosen book backups were sent to customer service, with a
 * close button and a button that calls CommandHelper.ToKeFuActivity. It reuses the
 * popup_delete_style1 layout and overwrites the title, message and both button labels in code. The
 * constructor configures a full-screen transparent PopupWindow, then runs InitUI, InitData and
 * InitListener in that order. A static instance field lets the static HidePopup dismiss the latest
 * popup.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;

public class BackUpPointPopUp extends BasePopUp {
    private TextView popup_title, popup_intro, popup_cancel,popup_submit;

    private Handler callback;
    public static BackUpPointPopUp instance;

    private CommandHelper helper = null;

    public BackUpPointPopUp(Context ctx, Handler callback) {
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;

        helper = new CommandHelper(ctx, callback);

        inflater = LayoutInflater.from(this.ctx);

        // Reusing a shared layout means every text shown here has to be set in InitPopupData.
        popupview = inflater.inflate(R.layout.popup_delete_style1, null);
        this.setContentView(popupview);
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        // Color 0 is a fully transparent background, so only the layout's own content is visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_title = popupview.findViewById(R.id.popup_title);
        popup_intro = popupview.findViewById(R.id.popup_intro);
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        popup_submit = popupview.findViewById(R.id.popup_submit);
        // The message view is made visible explicitly, so that it shows whatever visibility the
        // shared layout gives it.
        popup_intro.setVisibility(View.VISIBLE);
    }

    @Override
    public void InitPopupData() {
        // These strings replace whatever text popup_delete_style1 defines for each view.
        popup_title.setText("提示");
        popup_intro.setText("选择的书籍本地备份数据已发送至客服，请联系客服处理书籍数据。");
        popup_cancel.setText("关闭");
        popup_submit.setText("联系客服");
    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the customer-service flow through CommandHelper without dismissing this
                // popup first.
                helper.ToKeFuActivity();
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
     * Dismisses and clears the popup only if it is showing; in every other case it leaves the
     * static reference as is. Exceptions are printed and swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
