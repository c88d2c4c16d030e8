/*
 * Shows a full-screen certificate prompt that tells the user which public account to follow and
 * lets them copy its account ID. The constructor stores the context and the user data, inflates
 * the layout and sets window flags, then runs InitUI, InitData and InitListener in that order,
 * which fill the views and attach the click handlers overridden below. One instance at a time is
 * tracked in a static field that the hide path reads and clears. Both the copy button and the data
 * step read the same UserProveData, and both skip their work when it is null.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.user.UserProveData;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.StringUtility;

public class CertificatePopUp extends BasePopUp {

    /**
     * Set to the newest popup built. HidePopup clears it only after dismissing a showing popup, so
     * a built but never shown popup stays referenced here.
     */
    public static CertificatePopUp instance = null;
    private UserProveData info = null;
    private Handler callback = null;
    private ImageView popup_close = null;
    private TextView popup_intro = null;
    private TextView popup_weixin = null;
    private TextView popup_copy = null;
    private LinearLayout bottom = null;

    /**
     * Fields are assigned and the layout inflated before the three Init calls at the end, so
     * anything those calls reach sees ctx, info and popupview already set. The window is
     * match-parent, has a transparent background, and is focusable and outside-touchable.
     */
    public CertificatePopUp(Context ctx, Handler callback, UserProveData info) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.info = info;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.popup_certificate, null);
        this.setContentView(this.popupview);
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
        popup_close = (ImageView) popupview.findViewById(R.id.popup_close);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_weixin = (TextView) popupview.findViewById(R.id.popup_weixin);
        popup_copy = (TextView) popupview.findViewById(R.id.popup_copy);
        bottom = (LinearLayout) popupview.findViewById(R.id.bottom);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        // Scales the bottom block to 560/720 of the real screen width using integer math; a 1080
        // px wide screen gives 1080 * 560 / 720 = 840 px.
        params.width = DisplayUtility.getScreenRealWidth(ctx) * 560 / 720;
        bottom.setLayoutParams(params);
    }

    @Override
    public void InitPopupData() {
        // With no user data the intro and account lines keep whatever the layout defines.
        if (info == null) {
            return;
        }

        popup_intro.setText("如需认证，请关注公众号，留言\"认证\"");
        // A null account becomes an empty string, so the text never shows "null" for the ID and
        // the span below covers zero characters.
        String account = info.getGzhaccount() == null ? "" : info.getGzhaccount();
        String fullstring = info.getGzhname() + "公众号微信号：" + account;
        // The span starts right after the name plus the fixed 7-character label. For a name "AB"
        // and account "xyz", start = 2 + 7 = 9 and last = 12, so only "xyz" is tinted.
        int start = (info.getGzhname() + "公众号微信号：").length();
        int last = start + account.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(fullstring);
        ForegroundColorSpan cspan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee));
        builder.setSpan(cspan, start , last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        popup_weixin.setText(builder);
    }

    @Override
    public void InitPopupListener() {
        popup_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info == null) {
                    return;
                }
                // Copying is skipped for a null or empty account, so the user gets no feedback in
                // that case.
                if (StringUtility.isNullOrEmpty(info.getGzhaccount())) {
                    return;
                }
                AppUtility.copyStr(ctx, info.getGzhaccount(), "复制成功，请打开微信粘贴搜索公众号");
            }
        });

        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        CertificatePopUp.HidePopup();
    }

    /**
     * Dismisses and forgets the tracked popup only when it is showing. Any exception from dismiss
     * is printed and swallowed, so callers never see it.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

}
