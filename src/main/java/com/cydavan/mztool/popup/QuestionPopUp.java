/*
 * Shows a full-screen transparent help popup from the popup_question layout. Its text explains
 * where imported and exported files are stored and how to find or share them, and its single
 * button dismisses it. The latest constructed popup is held in the static instance field, which
 * HidePopup dismisses and clears only while it is showing.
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

public class QuestionPopUp extends BasePopUp {

    private Handler callback = null;

    private TextView tv_intro = null;
    private TextView tv_ok = null;
    public static QuestionPopUp instance = null;

    public QuestionPopUp(Context ctx, Handler callback) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = callback;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_question, null);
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
        tv_intro = popupview.findViewById(R.id.tv_intro);
        tv_ok = popupview.findViewById(R.id.tv_ok);
    }

    @Override
    public void InitPopupData() {

        // The app_name string resource is inserted twice, once as the folder name and once as the
        // search term. With app_name X, the message names the folder "X" and says to search for
        // "X".
        tv_intro.setText("导入导出的文件会默认存放在\"" + ctx.getResources().getString(R.string.app_name) + "\"文件夹下，可以通过文件管理器查看或者在文件中搜索\"" + ctx.getResources().getString(R.string.app_name) + "\"，也可以通过导出结果页面的分享按钮进行发送。");
    }

    @Override
    public void InitPopupListener() {

        //确认按钮
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static instance rather than this object, so it hides the most recently
                // constructed QuestionPopUp.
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
