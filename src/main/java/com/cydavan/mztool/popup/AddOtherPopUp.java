/*
 * Shows a full-screen popup for creating or editing a miscellaneous note (OtherInfo) that belongs
 * to a book, with a title field and a content field. With a null OtherInfo it creates a new entry;
 * with an existing one it fills the fields and keeps its uuid, so saving reuses that uuid. Submit
 * validates both fields, rejects a duplicate title through OtherInfo.CheckExist, stamps the times,
 * persists the note, moves the book's overall update time, sends the note to the Handler and
 * dismisses. The last built instance is held statically so HidePopup can close it.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddOtherPopUp extends BasePopUp {
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private ImageView iv_close;
    private EditText et_title;
    private EditText et_content;
    public static AddOtherPopUp instance;
    private Handler callback;
    /**
     * Identifies the owning book; it is stored on every saved note and scopes both the duplicate
     * check and the book timestamp update.
     */
    private String bookuuid="";
    private OtherInfo info =null;
    /**
     * Empty until InitPopupData copies an existing note's uuid or submit generates a new one.
     */
    private String uuid="";
    private TextView popup_title;

    //构造方法，创建PopupWindow
    public AddOtherPopUp(final Context context, Handler mCallback, String bkuuid, OtherInfo oInfo) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mCallback;
        this.bookuuid= bkuuid;
        this.info= oInfo;
        this.inflater = LayoutInflater.from(ctx);
        this.popupview = inflater.inflate(R.layout.popup_addoutline, null);
        setContentView(this.popupview);
        instance = this;
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);  //设置PopupWindow的View的宽
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT); //设置PopupWindow的View的高
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        InitUI();
        InitData();
        InitListener();
        // Requires an Activity context or the cast throws; the tint is undone in the dismiss
        // listener.
        AppUtility.setStatusBarColor((Activity) context, R.color.bantouming_background);
        //设置popuwindow消失事件
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity) context, R.color.touming_background);
            }
        });
    }
    @Override
    public void InitPopupUI() {
        // All eight views must exist in the inflated layout, since the data and listener setup use
        // them without null checks.
        this.iv_close = (ImageView) this.popupview.findViewById(R.id.iv_close);
        this.popup_title = (TextView) this.popupview.findViewById(R.id.popup_title);
        this.et_title = (EditText) this.popupview.findViewById(R.id.et_title);
        this.et_content = (EditText) this.popupview.findViewById(R.id.et_content);
        this.tv_words_title = (TextView) this.popupview.findViewById(R.id.tv_words_title);
        this.tv_words_content = (TextView) this.popupview.findViewById(R.id.tv_words_content);
        this.tv_cancel = (TextView) this.popupview.findViewById(R.id.tv_cancel);
        this.tv_sumbit = (TextView) this.popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("杂记");
        et_title.setHint("请输入杂记名");
        et_content.setHint("请添加杂记内容（1000字以内）");
        // With no note passed, the fields stay empty and the counters are not written here; they
        // change only once the watchers see edits.
        if(info==null)return;
        if(StringUtility.isNotNull(info.getName())){
            this.et_title.setText(info.getName());
        }
        if(StringUtility.isNotNull(info.getContent())){
            this.et_content.setText(info.getContent());
        }
        // For example, a 6-character title and 240-character content show 6/25 and 240/1000.
        tv_words_title.setText(et_title.getText().length() + "/25");
        tv_words_content.setText(et_content.getText().length() + "/1000");
        // Keeping the existing uuid makes submit save under the same uuid instead of generating a
        // new one.
        if(StringUtility.isNotNull(info.getUuid()))
        {
            uuid=info.getUuid();
        }
    }

    @Override
    public void InitPopupListener() {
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
                String title=et_title.getText().toString();
                String content= et_content.getText().toString();
                // The title is checked first, so with both fields empty only the title message
                // appears and nothing is saved.
                if(StringUtility.isNullOrEmpty(title))
                {
                    CustomToAst.ShowToast(ctx,"杂记名称不能为空！");
                    return;
                }
                if(StringUtility.isNullOrEmpty(content))
                {
                    CustomToAst.ShowToast(ctx,"杂记不能为空！");
                    return;
                }
                // The duplicate-name check runs for new entries and for renamed entries. An edited
                // entry can keep its name without it.
                if(StringUtility.isNullOrEmpty(uuid) || info==null || !title.equals(info.getName())){
                    // For example, renaming note A to B runs the check for B with the note's uuid,
                    // while a new note passes an empty uuid.
                    if(OtherInfo.CheckExist(ctx,title,bookuuid,uuid)){
                        CustomToAst.ShowToast(ctx,"杂记名称已存在，请勿重复添加！");
                        return;
                    }
                }
                if(StringUtility.isNullOrEmpty(uuid))
                {
                    // A new note gets a fresh uuid only after every check has passed, so a
                    // rejected submit leaves uuid empty.
                    uuid= AppUtility.getUuid();
                }
                String logtime= DateUtility.getDateString(new Date());
                // Both times receive the same value, so an edit also replaces logtime with the
                // current time; a null info becomes a new OtherInfo only at this point.
                if(info==null)info=new OtherInfo();
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(title);
                info.setContent(content);
                info.setUptime(logtime);
                info.setLogtime(logtime);
                OtherInfo.UpdateElement(ctx, info);
                // Moves the book's overall update time to the same instant that was stamped on the
                // note.
                BookInfo.updatebasicwholeuptime(ctx,bookuuid,logtime);
                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());
                Message message= new Message();
                message.obj=info;
                // The Handler tells this result apart by its what code and receives the saved note
                // in obj.
                message.what= 10000015;
                callback.sendMessage(message);
                HideCurrentPopup();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the title triggers the title watcher, which resets the counter to 0/25
                // and hides this icon.
                et_title.setText("");
            }
        });
        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击文本框才展示右侧的icon
                if (StringUtility.isNotNull(et_title.getText().toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and takes focus.
                return false;
            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            //编辑框的内容发生改变之前的回调方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            //编辑框的内容正在发生改变时的回调方法 >>>用户正在输入
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            //编辑框的内容改变以后,用户没有继续输入时 的回调方法
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, including the clear button's setText; the icon stays
                // visible only while the title has text.
                tv_words_title.setText(s.toString().length() + "/25");
                if (StringUtility.isNotNull(s.toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            //编辑框的内容发生改变之前的回调方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            //编辑框的内容正在发生改变时的回调方法 >>>用户正在输入
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            //编辑框的内容改变以后,用户没有继续输入时 的回调方法
            @Override
            public void afterTextChanged(Editable s) {
                tv_words_content.setText(s.toString().length() + "/1000");
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() { instance = null; }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }
    public static void HidePopup() {
        try {
            if (null != instance) {
                if (instance.isShowing()) {
                    // Dismissing fires the listener that restores the status bar color; the static
                    // reference is dropped only after a showing popup is dismissed, and any
                    // exception is printed and swallowed.
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
