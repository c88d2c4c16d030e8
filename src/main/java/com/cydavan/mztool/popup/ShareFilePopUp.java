/*
 * Shows a full-screen share sheet with a transparent background for one file path, with three
 * share targets and a close button. The constructor stores the context, handler and path, inflates
 * the layout and configures the window. It then runs the UI, data and listener setup steps and
 * tints the status bar, and the dismiss listener restores that tint. Each share button checks that
 * the file exists and shows a toast if it does not; the first two also check that a package is
 * installed, and the system option shares off the main thread. The static instance field points at
 * the most recently constructed popup, and HidePopup dismisses through it.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.share.QqShare;
import com.cydavan.mztool.utility.share.WxShare;

import java.io.File;

public class ShareFilePopUp extends BasePopUp {
    // 单例
    public static ShareFilePopUp instance = null;

    // 回调
    private Handler callback;
    // 文件路径
    private String filepath = "";

    // 窗口控件
    private ImageView popup_close;
    private TextView popup_weixin, popup_qq, popup_system;

    /**
     * ctx is cast to Activity here and in the QQ handler, so it must be an Activity or a
     * ClassCastException is thrown. filepath is not checked here, only when a button is tapped.
     */
    public ShareFilePopUp(Context ctx, Handler handler, String filepath) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = handler;
        this.filepath = filepath;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_sharefile, null);
        this.setContentView(popupview);
        instance = this;

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //当弹出软键盘后，避免顶起pop布局
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置点击窗外消失
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Outside touches are enabled and the window has a background drawable, so tapping outside
        // dismisses the popup, which also fires the dismiss listener below.
        this.setFocusable(true);

        // 初始化UI
        InitUI();
        // 初始化数据
        InitData();
        // 初始化监听器
        InitListener();

        // 设置状态栏颜色
        AppUtility.setStatusBarColor((Activity)ctx, R.color.bantouming_background);
        // Runs on every dismissal path, outside taps included, so the status bar colour set just
        // above is restored even when HidePopup is not the caller.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity)ctx, R.color.touming_background);
            }
        });
    }

    @Override
    public void InitPopupUI() {
        popup_close = (ImageView) popupview.findViewById(R.id.popup_close);
        popup_weixin = (TextView) popupview.findViewById(R.id.popup_weixin);
        popup_qq = (TextView) popupview.findViewById(R.id.popup_qq);
        popup_system = (TextView) popupview.findViewById(R.id.popup_system);
    }

    @Override
    public void InitPopupData() {
    }

    @Override
    public void InitPopupListener() {
        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });

        // 微信分享
        popup_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check comes before the file check. With neither the app nor the file
                // present, only the uninstall toast appears.
                if (!AppUtility.isAppInstalled(ctx, "com.tencent.mm")) {
                    CustomToAst.ShowToast(ctx, ctx.getString(R.string.text_wechat_uninstall));
                    return;
                }
                // 判断文件是否存在
                File file = new File(filepath);
                if (!file.exists()) {
                    CustomToAst.ShowToast(ctx, "文件不存在，咱不能调用此功能！");
                    return;
                }

                new WxShare(ctx).ShareFile(filepath);
            }
        });

        // QQ分享
        popup_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtility.isAppInstalled(ctx, "com.tencent.mobileqq")) {
                    CustomToAst.ShowToast(ctx, ctx.getString(R.string.text_qq_uninstall));
                    return;
                }
                // 判断文件是否存在
                File file = new File(filepath);
                if (!file.exists()) {
                    CustomToAst.ShowToast(ctx, "文件不存在，咱不能调用此功能！");
                    return;
                }

                QqShare share = new QqShare((Activity) ctx);
                share.sharefile(filepath);
            }
        });

        // 系统分享
        popup_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断文件是否存在
                File file = new File(filepath);
                if (!file.exists()) {
                    CustomToAst.ShowToast(ctx, "文件不存在，咱不能调用此功能！");
                    return;
                }

                // The share call runs on a new plain thread, which rebuilds the File from
                // filepath. Nothing is posted back to the handler.
                new Thread() {
                    @Override
                    public void run() {
                        AppUtility.sharefileSystem(ctx, new File(filepath));
                    }
                }.start();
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
        // Only a showing instance is dismissed and then forgotten. A popup that was built but
        // never shown stays in instance until ClearInstance runs or a later constructor replaces
        // it. Exceptions from dismiss are printed and swallowed.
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
