/*
 * Shows a full-screen popup form for creating or editing an outline entry of a book, with a name
 * and a content field. The constructor stores the handler, the book id and the optional existing
 * entry, inflates the layout and runs the Init steps. InitPopupData fills the form from the entry
 * and records its uuid, which decides between adding and editing on submit. Submit validates the
 * fields, checks for a duplicate name, saves through OutLineInfo with one timestamp that is also
 * written to the book, and sends the entry to the handler before closing. A static instance field
 * lets HidePopup close the popup from anywhere.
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
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddOutLinePopUp extends BasePopUp {
    /**
     * Static handle to the most recently constructed popup. HidePopup dismisses through it and
     * then clears it, and a new construction replaces it.
     */
    public static AddOutLinePopUp instance = null;
    private Handler callback = null;
    /**
     * Id of the owning book. It is stored on the saved entry, scopes the duplicate-name check and
     * has its update time set on each save.
     */
    private String bookuuid = "";
    /**
     * Empty means a new entry. InitPopupData copies an existing entry's id here, and submit
     * generates one if it is still empty.
     */
    private String uuid = "";

    private ImageView iv_close;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;

    /**
     * Entry being edited, or null when adding. Submit creates one if it is null, fills it, and
     * sends that same object to the handler.
     */
    private OutLineInfo info = null;

    public AddOutLinePopUp(final Context context, Handler handler, String bookuuid, OutLineInfo info) {
        super(context);
        super.Init();

        // ctx, inflater and popupview are inherited and are set before the Init calls below, whose
        // overrides read popupview and ctx.
        ctx = context;
        callback = handler;
        this.bookuuid = bookuuid;
        this.info = info;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_addoutline, null);
        setContentView(popupview);
        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The keyboard is allowed for the EditTexts, and ADJUST_RESIZE shrinks the window so the
        // fields stay above the keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setOutsideTouchable(true);
        setTouchable(true);
        // The popup must be focusable for its EditTexts to receive keyboard input.
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();

        // The cast requires an Activity context. The status bar is tinted while the popup is open
        // and reset by the dismiss listener.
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
        et_title = (EditText) popupview.findViewById(R.id.et_title);
        et_content = (EditText) popupview.findViewById(R.id.et_content);
        tv_words_title = (TextView) popupview.findViewById(R.id.tv_words_title);
        tv_words_content = (TextView) popupview.findViewById(R.id.tv_words_content);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData(){
        // When adding, the fields stay empty, uuid stays "" and the counters keep the layout's own
        // text.
        if(info == null) return;

        if(StringUtility.isNotNull(info.getName()))
            et_title.setText(info.getName());
        if(StringUtility.isNotNull(info.getContent()))
            et_content.setText(info.getContent());

        // The counters show the current length against 25 and 1000; for example, a 7-character
        // name shows "7/25". Nothing here truncates longer input.
        tv_words_title.setText(et_title.getText().length()+"/25");
        tv_words_content.setText(et_content.getText().length()+"/1000");

        // A non-empty uuid switches submit into edit mode, which checks for duplicates only when the
        // title changes and keeps the existing id.
        if(StringUtility.isNotNull(info.getUuid()))
            uuid = info.getUuid();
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
                    CustomToAst.ShowToast(ctx, "大纲名称不能为空！");
                    return;
                }

                if(StringUtility.isNullOrEmpty(content)){
                    CustomToAst.ShowToast(ctx, "大纲内容不能为空！");
                    return;
                }

                // The duplicate-name check runs for a new entry or a renamed one. uuid is passed as
                // is, so it is empty for a new entry.
                if(StringUtility.isNullOrEmpty(uuid) || !name.equals(AddOutLinePopUp.this.info.getName())){
                    // The uuid test is evaluated first, so info is dereferenced only when uuid is
                    // non-empty, and that happens only when info was given. A true result stops
                    // the save with a toast and leaves the popup open.
                    boolean isExist = OutLineInfo.CheckExist(ctx, name, bookuuid, uuid);
                    if(isExist){
                        CustomToAst.ShowToast(ctx, "大纲名称已存在，请勿重复添加！");
                        return;
                    }
                }

                // The id is generated only after validation and the duplicate check pass. It stays
                // in the field, so a later submit on this popup reuses it.
                if(StringUtility.isNullOrEmpty(uuid)){
                    uuid = AppUtility.getUuid();
                }

                // A single timestamp goes into the entry's uptime and logtime and into the book's
                // update time, so all three match. logtime is overwritten on edits as well.
                String timestr = DateUtility.getDateString(new Date());

                if(AddOutLinePopUp.this.info == null)
                    AddOutLinePopUp.this.info = new OutLineInfo();

                AddOutLinePopUp.this.info.setUuid(uuid);
                AddOutLinePopUp.this.info.setBookuuid(bookuuid);
                AddOutLinePopUp.this.info.setName(name);
                AddOutLinePopUp.this.info.setContent(content);
                AddOutLinePopUp.this.info.setUptime(timestr);
                AddOutLinePopUp.this.info.setLogtime(timestr);

                // The entry is saved and the book's time updated before the handler is messaged
                // and the popup closes.
                OutLineInfo.UpdateElement(ctx, AddOutLinePopUp.this.info);
                BookInfo.updatebasicwholeuptime(ctx, bookuuid, timestr);

                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());

                // obj carries the saved entry, which is the caller's own object when editing, and
                // what holds this popup's fixed result code. callback must be non-null by this
                // point.
                Message message = new Message();
                message.obj = AddOutLinePopUp.this.info;
                message.what = 10000012;
                callback.sendMessage(message);

                HideCurrentPopup();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the title watcher, which sets the counter to "0/25" and hides
                // this button.
                et_title.setText("");
            }
        });

        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the clear button when touching a non-empty title. Returning false leaves
                // the event to the EditText, so it still takes focus and places the cursor.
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
                // Recomputed after each edit; for example, typing a third character shows "3/25"
                // and keeps the clear button visible.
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
        // Only drops the static reference; it does not dismiss the window.
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Dismisses only when the popup is showing; otherwise the reference is kept. If dismiss
     * throws, the exception is printed and swallowed, and instance is not cleared.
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
