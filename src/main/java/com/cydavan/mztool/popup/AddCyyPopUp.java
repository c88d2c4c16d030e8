/*
 * Shows a full-screen popup where the user types a quick phrase for a book, then saves it and
 * notifies the caller's Handler. The constructor inflates popup_addcyy, sets up the window and
 * keyboard behaviour, and runs the base setup that wires the views, shows the keyboard and
 * attaches the listeners. On submit, a QuickWordInfo carrying a new uuid and timestamp is built,
 * checked for an existing match, inserted, and an empty message is sent. On dismissal the status
 * bar colour is chosen from the theme mode passed in.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

/**
 * @Description: 添加快捷语弹框
 */
public class AddCyyPopUp extends BasePopUp {
    /**
     * Holds the most recently constructed popup so the static HidePopup can dismiss it; it is
     * cleared on dismissal or by ClearInstance.
     */
    public static AddCyyPopUp instance = null;
    private TextView tv_cancel,tv_sumbit,tv_words;
    private Handler callback;
    private EditText edittext;
    private String bookuuid = "";
    /**
     * Theme mode passed by the caller; only 0 and 1 pick a status bar colour on dismissal.
     */
    private int thememode;
    public AddCyyPopUp(Context context, Handler callback, String bookuuid, int thememode) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = callback;
        this.bookuuid = bookuuid;
        this.thememode = thememode;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_addcyy,null);
        this.setContentView(popupview);

        instance = this;

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A fully transparent ColorDrawable also lets the popup receive outside touches, which
        // setOutsideTouchable relies on.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));         //设置弹出框背景透明
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        super.InitUI();
        super.InitData();
        super.InitListener();
        AppUtility.setStatusBarColor((Activity) context, R.color.bantouming_background);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Mode 0 restores R.color.white_color and mode 1 restores R.color.bg_color6_mazi;
                // any other value leaves the semi-transparent tint set in the constructor.
                if(thememode==0){
                    AppUtility.setStatusBarColor((Activity) context, R.color.white_color);
                }else if(thememode==1){
                    AppUtility.setStatusBarColor((Activity) context, R.color.bg_color6_mazi);
                }
            }
        });
    }

    @Override
    public void InitPopupUI() {
        edittext = (EditText) popupview.findViewById(R.id.edittext);
        tv_words = (TextView) popupview.findViewById(R.id.tv_words);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData() {
        // The only data step is bringing up the soft keyboard on the input field; unlike the
        // chapter and volume popups, nothing is prefilled.
        AppUtility.ShowKeyboard(ctx,edittext);
    }

    @Override
    public void InitPopupListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(ctx,edittext.getWindowToken());
                HideCurrentPopup();
            }
        });

        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edittext.getText().toString();

                // Empty input is rejected with a toast and the popup stays open.
                if(StringUtility.isNullOrEmpty(content)){
                    CustomToAst.ShowToast(ctx,"快捷语不能为空！");
                    return ;
                }

                String uuid =AppUtility.getUuid();
                String logtime = DateUtility.getDateString(new Date());

                // The record is fully built before the existence check, because CheckExist
                // receives the whole QuickWordInfo rather than just the text.
                QuickWordInfo mQuickInfo = new QuickWordInfo();

                mQuickInfo.setUuid(uuid);
                mQuickInfo.setBookuuid(bookuuid);
                mQuickInfo.setContent(content);
                mQuickInfo.setLogtime(logtime);

                // A match stops the insert and keeps the popup open, so the same phrase is not
                // stored twice.
                if(QuickWordInfo.CheckExist(ctx,mQuickInfo)) {
                    CustomToAst.ShowToast(ctx,"快捷语已存在，请勿重复添加！");
                    return ;
                }
                QuickWordInfo.insert(ctx,mQuickInfo);
                AppUtility.hideKeyboard(ctx,edittext.getWindowToken());
                // The caller's Handler gets message code 10000011 with no payload, so it must
                // reload quick phrases itself to see the new one.
                callback.sendEmptyMessage(10000011);
                HideCurrentPopup();
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 25 characters.
                tv_words.setText(editable.toString().length()+"/25");
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        // Returns the static field, so any instance reports the most recently constructed popup.
        return this.instance;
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
     * Dismisses and clears the static instance only if it exists and is showing; any exception
     * during dismissal is printed and swallowed.
     */
    public static void HidePopup(){
        try {
            if(instance != null && instance.isShowing()){
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
