/*
 * Shows a full-screen popup form for creating or editing a plot summary of a book, reusing the
 * outline popup's layout with its own heading and hints. The constructor stores the handler, the
 * book id and the optional PlotInfo, inflates the layout and runs the Init steps. InitPopupData
 * relabels the form, fills it from the entry and records its uuid, which decides between adding
 * and editing. Submit validates, checks for a duplicate name, saves through PlotInfo with one
 * timestamp also written to the book, and passes the entry to the handler before closing. The
 * static instance field lets HidePopup close it from anywhere.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddPlotPopUp extends BasePopUp {
    /**
     * Static handle to the most recently constructed popup. HidePopup dismisses through it and
     * then clears it.
     */
    public static AddPlotPopUp instance = null;
    private Handler callback = null;
    /**
     * Id of the owning book, used for the saved entry, the duplicate check and the book's update
     * time.
     */
    private String bookuuid = "";
    /**
     * Summary being edited, or null when adding. Submit creates one if needed and sends it to the
     * handler.
     */
    private PlotInfo info = null;

    /**
     * Empty means a new entry. InitPopupData fills it from an existing entry, and submit generates
     * it otherwise.
     */
    private String uuid = "";

    private TextView popup_title;
    private ImageView iv_close;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;

    public AddPlotPopUp(final Context context, Handler handler, String bookuuid, PlotInfo info) {
        super(context);
        super.Init();

        ctx = context;
        callback = handler;
        this.bookuuid = bookuuid;
        this.info = info;

        inflater = LayoutInflater.from(ctx);
        // The same layout as the outline popup, so the heading and hints are replaced in
        // InitPopupData.
        popupview = inflater.inflate(R.layout.popup_addoutline, null);
        setContentView(popupview);
        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A transparent background together with focusable, outside-touchable settings lets the
        // EditTexts take keyboard input while the layout draws its own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();

        // Requires an Activity context. The status bar is tinted while the popup is open and reset
        // on dismiss.
        AppUtility.setStatusBarColor((Activity) context,R.color.bantouming_background);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity) context,R.color.touming_background);
            }
        });
    }

    @Override
    public void InitPopupUI(){
        iv_close = (ImageView) popupview.findViewById(R.id.iv_close);
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        et_title = (EditText) popupview.findViewById(R.id.et_title);
        et_content = (EditText) popupview.findViewById(R.id.et_content);
        tv_words_title = (TextView) popupview.findViewById(R.id.tv_words_title);
        tv_words_content = (TextView) popupview.findViewById(R.id.tv_words_content);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData(){
        // The heading and hints are set before the null check, so they apply to new entries as
        // well as edits.
        popup_title.setText("情节摘要");
        et_title.setHint("请输入情节摘要名");
        et_content.setHint("请添加情节摘要（1000字以内）");

        // When adding, the fields and uuid stay empty and the counters keep the layout's text.
        if(info == null) return;

        if(StringUtility.isNotNull(info.getName()))
            et_title.setText(info.getName());
        if(StringUtility.isNotNull(info.getContent()))
            et_content.setText(info.getContent());

        // Counters show length against 25 and 1000; for example, a 120-character summary shows
        // "120/1000".
        tv_words_title.setText(et_title.getText().length()+"/25");
        tv_words_content.setText(et_content.getText().length()+"/1000");

        // A non-empty uuid switches submit into edit mode, which checks for duplicates only when
        // the name changes and keeps the existing id.
        if(StringUtility.isNotNull(info.getUuid())){
            uuid = info.getUuid();
        }
    }

    @Override
    public void InitPopupListener(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());
                HideCurrentPopup();
            }
        });

        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_title.getText().toString();
                String content = et_content.getText().toString();

                if(StringUtility.isNullOrEmpty(name)){
                    CustomToAst.ShowToast(ctx, "情节摘要名称不能为空！");
                    return;
                }

                if(StringUtility.isNullOrEmpty(content)){
                    CustomToAst.ShowToast(ctx, "情节摘要不能为空！");
                    return;
                }

                // The duplicate-name check runs for a new entry, or when an edit changes the name.
                // uuid is empty for a new entry and holds the existing id for an edit.
                if(StringUtility.isNullOrEmpty(uuid) || !name.equals(AddPlotPopUp.this.info.getName())){
                    // Because the uuid test comes first, info is read only when uuid is set, which
                    // needs a given entry. A duplicate shows a toast and keeps the popup open
                    // without saving.
                    boolean isExist = PlotInfo.CheckExist(ctx, name, bookuuid, uuid);
                    if(isExist){
                        CustomToAst.ShowToast(ctx, "情节摘要名称已存在，请勿重复添加！");
                        return;
                    }
                }

                // The id is created only once validation passes, and it is kept in the field
                // afterwards.
                if(StringUtility.isNullOrEmpty(uuid)){
                    uuid = AppUtility.getUuid();
                }

                // The entry's uptime and logtime and the book's update time all get this same
                // value, on edits too.
                String timestr = DateUtility.getDateString(new Date());

                if(AddPlotPopUp.this.info == null)
                    AddPlotPopUp.this.info = new PlotInfo();

                AddPlotPopUp.this.info.setUuid(uuid);
                AddPlotPopUp.this.info.setBookuuid(bookuuid);
                AddPlotPopUp.this.info.setName(name);
                AddPlotPopUp.this.info.setContent(content);
                AddPlotPopUp.this.info.setUptime(timestr);
                AddPlotPopUp.this.info.setLogtime(timestr);

                // The save and the book update finish before the handler is messaged and the popup
                // hides.
                PlotInfo.UpdateElement(ctx, AddPlotPopUp.this.info);
                BookInfo.updatebasicwholeuptime(ctx, bookuuid, timestr);

                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());

                // obj holds the saved summary, which is the caller's object when editing, under
                // this popup's fixed what code; callback must be non-null.
                Message message = new Message();
                message.obj = AddPlotPopUp.this.info;
                message.what = 10000013;
                callback.sendMessage(message);

                HideCurrentPopup();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the title triggers its watcher, which shows "0/25" and hides this
                // button.
                et_title.setText("");
            }
        });

        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                if(StringUtility.isNotNull(et_title.getText().toString()))
                    iv_close.setVisibility(View.VISIBLE);
                else
                    iv_close.setVisibility(View.GONE);
                return false;
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character shows "0/25" and hides the clear
                // button.
                tv_words_title.setText(s.toString().length()+"/25");
                if(StringUtility.isNotNull(s.toString()))
                    iv_close.setVisibility(View.VISIBLE);
                else
                    iv_close.setVisibility(View.GONE);
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_words_content.setText(s.toString().length()+"/1000");
            }
        });
    }

    @Override
    public BasePopUp GetInstance(){
        return instance;
    }

    @Override
    public void ClearInstance(){
        // Clears the static reference without dismissing the window.
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Dismisses only a showing popup; a hidden one keeps its reference. An exception from dismiss
     * is printed and swallowed, leaving instance set.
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
