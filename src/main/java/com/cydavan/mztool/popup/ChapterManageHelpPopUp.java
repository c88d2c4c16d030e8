/*
 * Shows a full-screen help panel for chapter management that does nothing beyond closing itself.
 * The constructor inflates the layout, applies the same window settings as the other popups and
 * runs InitUI, InitData and InitListener in that order. The static instance lets HidePopup dismiss
 * the panel from anywhere. The data step is empty because the panel content comes from the layout
 * alone.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;

public class ChapterManageHelpPopUp extends BasePopUp {

    /**
     * Holds the newest panel built. HidePopup nulls it only after dismissing one that is showing.
     */
    public static ChapterManageHelpPopUp instance = null;
    private ImageView popup_cancel = null;
    private Handler callback = null;

    public ChapterManageHelpPopUp(Context ctx, Handler callback) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_chaptermanagehelp, null);
        this.setContentView(popupview);
        instance = this;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
        popup_cancel = (ImageView) popupview.findViewById(R.id.popup_cancel);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        // The cancel icon is the only control wired here, and it closes the panel through the
        // static HidePopup path.
        popup_cancel.setOnClickListener(new View.OnClickListener() {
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
        ChapterManageHelpPopUp.HidePopup();
    }

    /**
     * Does nothing when no panel is tracked or the tracked one is hidden. A failure in dismiss is
     * printed and not rethrown.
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
