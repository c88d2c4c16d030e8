/*
 * Shows a full-screen share panel that sends one fixed piece of text to WeChat, Weibo, QQ or the
 * system share sheet, or copies it to the clipboard. The text to share is read from the layout's
 * intro TextView once, while the popup is being built. The Weibo API object and the QqShare helper
 * are supplied by the caller, and ShareUtility is created here. The constructor configures the
 * window, then looks up the views, captures the text and attaches the listeners. A static instance
 * field holds the latest popup so that the static HidePopup can dismiss it.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.ShareUtility;
import com.cydavan.mztool.utility.share.QqShare;

public class AppSharePopUp extends BasePopUp {
    private ImageView popup_cancel;
    private TextView popup_copy,popup_intro,tv_share_wx,tv_share_pyq,tv_share_wb,tv_share_qqhy,tv_share_qqkj,tv_share_xtfx;
    private ConstraintLayout parentview;

    private CommandHelper helper = null;

    private Handler callback;
    /**
     * Static, so it refers to the most recently constructed share popup until it is hidden or
     * cleared.
     */
    public static AppSharePopUp instance;

    private String content;

    private ShareUtility shareutility = null;
    private IWBAPI mWBAPI;
    private QqShare qqShare = null;
    /**
     * The mWBAPI and qqShare arguments are stored as given and are used only when their share
     * buttons are tapped.
     */
    public AppSharePopUp(Context ctx, Handler callback, IWBAPI mWBAPI,QqShare qqShare){
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;
        this.mWBAPI = mWBAPI;
        this.qqShare = qqShare;

        inflater = LayoutInflater.from(this.ctx);

        helper = new CommandHelper(this.ctx,callback);
        shareutility = new ShareUtility(this.ctx);

        popupview = inflater.inflate(R.layout.popup_appshare, null); // 加载popupView
        this.setContentView(popupview);
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);// 设置宽度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);// 设置高度

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // Color 0 is fully transparent, so only the inflated layout is drawn over the screen.
        this.setBackgroundDrawable(dw);// 设置弹出窗口的背景
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要时弹出输入法
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小


        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // InitPopupUI has to run first, because InitPopupData reads popup_intro and
        // InitPopupListener attaches handlers to the views it finds.
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        popup_copy = popupview.findViewById(R.id.popup_copy);
        popup_intro = popupview.findViewById(R.id.popup_intro);
        tv_share_wx = popupview.findViewById(R.id.tv_share_wx);
        tv_share_pyq = popupview.findViewById(R.id.tv_share_pyq);
        tv_share_wb = popupview.findViewById(R.id.tv_share_wb);
        tv_share_qqhy = popupview.findViewById(R.id.tv_share_qqhy);
        tv_share_qqkj = popupview.findViewById(R.id.tv_share_qqkj);
        tv_share_xtfx = popupview.findViewById(R.id.tv_share_xtfx);
        parentview = popupview.findViewById(R.id.parentview);
    }

    @Override
    public void InitPopupData() {
        // Takes a snapshot of the intro text from the inflated layout. All share buttons send this
        // captured string, while the copy button rereads the TextView each time it is clicked.
        content = popup_intro.getText().toString();
    }

    @Override
    public void InitPopupListener() {
        // A tap on the background container closes the panel, the same as the cancel icon.
        parentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently shown and passes a success message for AppUtility to
                // display.
                AppUtility.copyStr(ctx,popup_intro.getText().toString(),"复制成功");
            }
        });
        /**
         * 微信好友分享
         */
        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is what separates this call from the Moments button, which
                // passes 1 with the same text.
                shareutility.ShareTxtWx(0,content);
            }
        });
        /**
         * 微信朋友圈分享
         */
        tv_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareutility.ShareTxtWx(1,content);
            }
        });
        /**
         * 新浪微博分享
         */
        tv_share_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the captured text through the Weibo API instance passed into the
                // constructor.
                shareutility.doWeiboShareText(mWBAPI,content);
            }
        });
        /**
         * QQ好友分享
         */
        tv_share_qqhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ friend and QQ Zone shares send the same text together with a fixed site
                // address.
                qqShare.doShareTextToQQ(content,"http://www.appsite.example");
            }
        });
        /**
         * QQ空间分享
         */
        tv_share_qqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqShare.ShareTextToQzone(content,"http://www.appsite.example");
            }
        });
        /**
         * 其它分享系统提供
         */
        tv_share_xtfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the standard ACTION_SEND action with EXTRA_TEXT as a plain-text share.
                Intent shareIntent=new Intent("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.TEXT",content);
                shareIntent.setType("text/plain");
                // Wrapping the intent in a chooser always shows the app picker, titled "share",
                // rather than reusing a saved default app.
                ctx.startActivity(Intent.createChooser(shareIntent, "share"));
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
     * Dismisses and clears the popup only if it is showing; otherwise the static reference stays
     * in place. Any exception is printed and swallowed.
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
