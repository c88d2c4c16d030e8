/*
 * Shows a full-screen popup that edits a book's introduction, saves it through BookInfo and
 * reports the change to the caller's Handler. The constructor inflates the layout, configures the
 * window, then runs the UI, data and listener setup; the data step reads the views that the UI
 * step finds. Submitting writes the text and the current time into the passed BookInfo, persists
 * it, sends it in a Message and dismisses the popup. The last constructed popup is kept in a
 * static field, so the static HidePopup can close it from anywhere.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddBookIntroPopUp extends BasePopUp {
    private TextView tv_words;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private EditText et_content;
    /**
     * Shared across the class: a newer popup replaces the reference, and HidePopup only reaches
     * whichever popup was built last.
     */
    public static AddBookIntroPopUp instance;
    private Handler callback;
    private BookInfo info=null;

    //构造方法，创建PopupWindow
    public AddBookIntroPopUp(final Context context, Handler mCallback, BookInfo oInfo) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mCallback;
        this.info= oInfo;
        this.inflater = LayoutInflater.from(ctx);
        this.popupview = inflater.inflate(R.layout.popup_addbookintro, null);
        setContentView(this.popupview);
        instance = this;
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);  //设置PopupWindow的View的宽
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT); //设置PopupWindow的View的高
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Together with ADJUST_RESIZE below, this lets the soft keyboard open for the editor and
        // resize the popup window instead of covering it.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        InitUI();
        InitData();
        InitListener();
        // The context must be an Activity, otherwise this cast throws; the status bar is tinted
        // while the popup is shown and reset by the dismiss listener below.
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
        this.et_content = (EditText) this.popupview.findViewById(R.id.et_content);
        this.tv_words = (TextView) this.popupview.findViewById(R.id.tv_words);
        this.tv_cancel = (TextView) this.popupview.findViewById(R.id.tv_cancel);
        this.tv_sumbit = (TextView) this.popupview.findViewById(R.id.tv_sumbit);

        AppUtility.ShowKeyboard(ctx,et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }

    @Override
    public void InitPopupData() {
        // info must be non-null here; a null or empty introduction leaves the editor blank.
        if(StringUtility.isNotNull(info.getBookintro())){
            et_content.setText(info.getBookintro());
        }
        // The counter reflects the prefilled text, e.g. a 120-character intro shows 120/1000; the
        // caret is then moved to the end of that text.
        tv_words.setText(et_content.getText().length() + "/1000");
        et_content.setSelection(et_content.getText().length());
    }

    @Override
    public void InitPopupListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());
                HideCurrentPopup();
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content= et_content.getText().toString();
                String currenttime= DateUtility.getDateString(new Date());

                // Mutates the caller's BookInfo in place, so the object passed in and the one sent
                // in the message are the same instance.
                info.setBookintro(content);
                info.setUptime(currenttime);
                info.setBasicwholeuptime(currenttime);
                BookInfo.UpdateElement(ctx,info);

                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());

                Message message= new Message();
                message.obj=info;
                // The receiving Handler tells this result apart by its what code; the updated
                // BookInfo travels in obj.
                message.what= 10000002;
                callback.sendMessage(message);
                HideCurrentPopup();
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
                tv_words.setText(s.toString().length() + "/1000");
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
                    // Dismissing fires the dismiss listener, which restores the status bar color;
                    // the reference is cleared only when the popup was showing, so a popup that is
                    // not showing stays referenced.
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
