/*
 * Shows a full-screen update prompt filled from a CheckVersionUpBean, with a dismiss button and an
 * upgrade button. The upgrade button hands the bean's app URL to BackGroundService. Unlike the
 * other popups, it is neither focusable nor outside-touchable, so it closes only through the
 * dismiss button or HidePopup. The constructor sets up the window, then runs InitUI, InitData and
 * InitListener in that order. The static instance field lets HidePopup reach the latest popup.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.service.BackGroundService;

public class AppUpdatePopUp extends BasePopUp {

    private TextView tv_versioncode,tv_appdescription,tv_crjj,tv_upgrade;

    /**
     * This bean is the only source of the description text and of the download URL used by the
     * upgrade button.
     */
    private CheckVersionUpBean info = null;
    private CommandHelper helper = null;

    private Handler callback;
    public static AppUpdatePopUp instance;


    public AppUpdatePopUp(Context ctx, Handler callback,CheckVersionUpBean info){
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;
        this.info = info;

        inflater = LayoutInflater.from(this.ctx);

        helper = new CommandHelper(this.ctx,callback);

        popupview = inflater.inflate(R.layout.popup_appupdate, null); // 加载popupView
        this.setContentView(popupview);
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);// 设置宽度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);// 设置高度

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);// 设置弹出窗口的背景
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要时弹出输入法
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小


        this.setClippingEnabled(false);
        // With outside touches ignored and focus disabled, tapping around the dialog does not
        // close it.
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(false);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        tv_versioncode = popupview.findViewById(R.id.tv_versioncode);
        tv_appdescription = popupview.findViewById(R.id.tv_appdescription);
        tv_crjj = popupview.findViewById(R.id.tv_crjj);
        tv_upgrade = popupview.findViewById(R.id.tv_upgrade);
    }

    @Override
    public void InitPopupData() {
        // If info is null, the description keeps the text from the layout.
        if (info == null)return;
        tv_appdescription.setText(info.getIntro());
    }

    @Override
    public void InitPopupListener() {
        tv_crjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });

        tv_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the download address to BackGroundService under the key "url". The popup
                // stays on screen after the service starts.
                final Intent backroundService=new Intent(ctx, BackGroundService.class);
                backroundService.putExtra("url",info.getAppurl());
                // From Android 8.0 (API 26), a service that may run while the app is in the
                // background must be started with startForegroundService, and it must then call
                // startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startForegroundService(backroundService);
                } else {
                    ctx.startService(backroundService);
                }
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
     * Dismisses and clears the popup only when it is showing, and prints any exception instead of
     * throwing it.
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
