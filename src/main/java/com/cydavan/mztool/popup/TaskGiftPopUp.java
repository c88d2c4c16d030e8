/*
 * Shows a full-screen reward notice built from a ReportActionBean: the gold amount, its name and
 * the reason, plus one confirm button. The constructor stores the handler and bean, configures a
 * window that is dismissed by an outside touch, and runs the UI, data and listener setup.
 * Confirming sends a fixed message code to the handler and then hides the popup through the static
 * instance.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.fuli.ReportActionBean;

public class TaskGiftPopUp extends BasePopUp {
    // 单例
    public static TaskGiftPopUp instance = null;

    private Handler callback;
    /**
     * May be null, in which case InitPopupData leaves the text views as the layout defines them. A
     * non-null bean must return a non-null getGiftdata(), or the data step throws.
     */
    private ReportActionBean info = null;

    private TextView popup_gold, popup_goldname, popup_intro, popup_submit;

    public TaskGiftPopUp(Context ctx, Handler handler, ReportActionBean info) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = handler;
        this.info = info;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_taskgift, null);
        this.setContentView(popupview);
        instance = this;

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //当弹出软键盘后，避免顶起pop布局
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置点击窗外消失
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // 初始化UI
        InitUI();
        // 初始化数据
        InitData();
        // 初始化点击事件
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_gold = (TextView) popupview.findViewById(R.id.popup_gold);
        popup_goldname = (TextView) popupview.findViewById(R.id.popup_goldname);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        if (null == info) { return; }

        // The amount gets a plus prefix; a gold value of 5 displays as +5.
        popup_gold.setText("+" + info.getGiftdata().getGold());
        popup_goldname.setText(info.getGiftdata().getGoldname());
        popup_intro.setText(info.getGiftdata().getGoldreason());
    }

    @Override
    public void InitPopupListener() {
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler the button returns early and the popup is not hidden either, so
                // only an outside tap closes it.
                if (null == callback) { return; }
                // The handler gets only this what code with no arguments, and it is sent before
                // the popup hides.
                callback.sendEmptyMessage(10000045);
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
     * 关闭窗口(静态)
     */
    public static void HidePopup() {
        // Dismisses only a showing instance, then clears it; exceptions are printed and swallowed.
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
