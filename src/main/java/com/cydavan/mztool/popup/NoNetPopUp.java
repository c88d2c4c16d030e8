/*
 * Shows a full-screen transparent notice from the popup_delete_style2 layout. The notice tells the
 * user that the work has chapter data in the cloud but there is no network, so they should sync
 * before writing. Its only button dismisses it. The latest constructed popup is held in the static
 * instance field, which HidePopup dismisses and clears only while it is showing.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;

/**
 * 无网逻辑处理
 */
public class NoNetPopUp extends BasePopUp {

    private Handler callback = null;

    private TextView popup_title = null;
    private TextView popup_intro = null;
    private TextView popup_submit = null;
    public static NoNetPopUp instance = null;


    public NoNetPopUp(Context ctx, Handler callback) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = callback;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style2, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB 0 is fully transparent, so only the layout's own drawing shows.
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

        popup_title = popupview.findViewById(R.id.popup_title);
        popup_intro = popupview.findViewById(R.id.popup_intro);
        popup_submit = popupview.findViewById(R.id.popup_submit);

    }

    @Override
    public void InitPopupData() {

        // Title and message are set in code, replacing any text the layout defines.
        popup_title.setText("提示");
        popup_intro.setText("当前作品云端有章节数据，当前无网络，为保持数据一致，请在联网同步后再码字");
    }

    @Override
    public void InitPopupListener() {
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static HidePopup, so it hides whichever NoNetPopUp was
                // constructed last, not necessarily this object.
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
     * Does nothing when instance is null or not showing. Otherwise it dismisses the popup and
     * clears the field, printing any exception instead of rethrowing it.
     */
    public static void HidePopup() {
        try {
            if(instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }



}
