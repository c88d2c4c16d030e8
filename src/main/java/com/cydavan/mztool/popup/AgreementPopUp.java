/*
 * Shows a full-screen agreement popup whose body text holds two tappable titles, each opening a
 * page in the phone browser through CommandHelper. The confirm and cancel buttons report back to
 * the caller only by posting a Message to the supplied Handler. The constructor sets up the
 * PopupWindow, then runs InitUI, InitData and InitListener in that order. The static instance
 * field holds the most recently built popup until HidePopup or ClearInstance sets it to null.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;

public class AgreementPopUp extends BasePopUp {

    private TextView popup_title,popup_intro,popup_cancel,popup_confirm;
    private RelativeLayout header;

    private CommandHelper helper = null;

    private Handler callback;
    /**
     * Static, so every AgreementPopUp shares it; building a second popup replaces the reference to
     * the first.
     */
    public static AgreementPopUp instance;

    public AgreementPopUp(Context ctx, Handler callback){
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;

        inflater = LayoutInflater.from(this.ctx);

        helper = new CommandHelper(this.ctx,callback);

        // The view is inflated with a null parent, so its size is fixed by the setWidth and
        // setHeight calls below rather than by the root layout params.
        popupview = inflater.inflate(R.layout.popup_agreement, null); // 加载popupView
        this.setContentView(popupview);
        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);// 设置宽度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);// 设置高度

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // Color 0 is fully transparent, so only the inflated layout is visible over the screen.
        this.setBackgroundDrawable(dw);// 设置弹出窗口的背景
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要时弹出输入法
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小


        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Focusable together with outside-touchable lets a back press or an outside touch dismiss
        // the window in the standard PopupWindow way.
        this.setFocusable(true);

        // The order matters: InitPopupUI fills the view fields that the data and listener steps
        // dereference.
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_title = popupview.findViewById(R.id.popup_title);
        popup_intro = popupview.findViewById(R.id.popup_intro);
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        popup_confirm = popupview.findViewById(R.id.popup_confirm);
    }

    @Override
    public void InitPopupData() {
        // This colour is painted behind a link while it is being pressed.
        popup_intro.setHighlightColor(ctx.getResources().getColor(R.color.touming_background));
        // 设置标题内容
        popup_title.setText(ctx.getResources().getString(R.string.app_name) + ctx.getResources().getString(R.string.text_privateclause));
        // 设置文字内容
        String str = "感谢您使用"+ ctx.getResources().getString(R.string.app_name) + "客户端，您的信任对我们至关重要，我们深知您对个人信息和隐私保护的视，您可以通过阅读《用户协议》和《隐私政策》了解个人信息类型和用途，我们将按照法律法规要求，竭诚保护您的个人信息安全可控，为您提供更好的服务。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(str);

        // 《用户协议》与《隐私政策》各占6个字符
        int startdot = str.indexOf("《");
        // The end index passed to setSpan is exclusive. If the first 《 is at index k, the span
        // covers k through k+5, exactly the six characters 《用户协议》. The text must contain 《,
        // because indexOf returns -1 otherwise.
        int enddot = startdot + 6;
        // The second title is found as the last 《, which holds as long as the text has exactly two
        // of them.
        int startdot2 = str.lastIndexOf("《");
        int enddot2 = startdot2 + 6;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the agreement address given by application.GetAppAgreement in the browser.
                // Nothing here dismisses the popup.
                helper.OpenPhonebrowser(application.GetAppAgreement(ctx));
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ctx.getResources().getColor(R.color.color_2571ee)); //设置文字颜色
                ds.setUnderlineText(false);      //取消下划线
            }
        };
        // Flag 0 gives the span the default behaviour when text is inserted at its edges.
        spannableStringBuilder.setSpan(clickableSpan, startdot , enddot, 0);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same handling as the first span, but it uses the address from
                // application.GetAppPrivate.
                helper.OpenPhonebrowser(application.GetAppPrivate(ctx));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ctx.getResources().getColor(R.color.color_2571ee)); //设置文字颜色
                ds.setUnderlineText(false);      //取消下划线
            }
        };
        spannableStringBuilder.setSpan(clickableSpan2, startdot2, enddot2, 0);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans, so
        // neither title would respond.
        popup_intro.setMovementMethod(LinkMovementMethod.getInstance());
        popup_intro.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void InitPopupListener() {
        popup_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the popup. Confirm posts what=10000000 and cancel posts
                // 10000001, and the Handler tells them apart by that code.
                Message msg = new Message();
                msg.what = 10000000;
                callback.sendMessage(msg);
            }
        });

        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 10000001;
                callback.sendMessage(msg);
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
     * Dismisses and clears the popup only if it is currently showing. A popup that was never shown
     * keeps its static reference. Any exception from dismiss is printed and swallowed.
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
