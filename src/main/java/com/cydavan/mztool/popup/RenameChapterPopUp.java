/*
 * Shows a full-screen pop-up for renaming one chapter or one volume; the ischapter flag picks
 * which. The current name is loaded into the editor, and a live "n/50" counter is kept with the
 * count coloured. On submit, the name gets its numbered title prefixed if that is missing. It is
 * then checked for duplicates and length, saved, and sent to the caller's Handler with a code,
 * after which an update broadcast goes out and the pop-up closes. Any failed check shows a toast
 * and leaves the pop-up open. The status bar is tinted while the pop-up exists and set back to
 * white by the dismiss listener. Whether chapter duplicates are checked depends on a stored
 * MzSetInfo setting.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NumberUtil;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

/**
 * 重命名章
 */
public class RenameChapterPopUp extends BasePopUp {

    /**
     * Last constructed pop-up, used by the static HidePopup; it is cleared only after a successful
     * dismiss.
     */
    public static RenameChapterPopUp instance;

    /**
     * 上下文属性表
     */
    private MzSetInfo mzsetinfo = null;
    /**
     * When true, only chapterinfo is read; when false, only volumeinfo is read. Only the selected
     * object must be non-null.
     */
    private boolean ischapter;
    /**
     * Loaded from MzSetInfo in InitPopupData. Only the value "1" (case-insensitive) turns on the
     * duplicate check for chapter names; volume names are always checked.
     */
    private String checkchapterrepeat;

    /**
     * 所需要的对象
     */
    private Handler callback;
    private BookChapterInfo chapterinfo;
    private BookVolumeInfo volumeinfo;

    /**
     * UI属性表
     */
    private EditText edittext;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private TextView tv_words;

    public RenameChapterPopUp(Context context, Handler callback, boolean ischapter,BookVolumeInfo volumeinfo, BookChapterInfo chapterinfo) {
        super(context);
        Init();
        this.ctx = context;
        this.callback = callback;
        this.ischapter = ischapter;
        this.volumeinfo = volumeinfo;
        this.chapterinfo = chapterinfo;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_renamechapter, null);
        setContentView(popupview);
        instance = this;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        InitUI();
        InitData();
        InitListener();
        // The context is cast to Activity here and in the dismiss listener, so the constructor
        // needs an Activity context or it throws ClassCastException.
        AppUtility.setStatusBarColor((Activity)context, R.color.bantouming_background);
        // Runs however the pop-up closes (cancel, submit or outside touch), so the status bar is
        // always set back to white.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity)context, R.color.white_color);
            }
        });
    }

    public void InitPopupUI() {
        edittext = (EditText) popupview.findViewById(R.id.edittext);
        tv_words = (TextView) popupview.findViewById(R.id.tv_words);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
        // Shows the keyboard and focuses the editor so typing can start at once.
        // INPUT_METHOD_NEEDED and ADJUST_RESIZE above let the layout resize around the keyboard.
        AppUtility.ShowKeyboard(ctx, edittext);
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
    }

    public void InitPopupData() {
        mzsetinfo = MzSetInfo.getMzSetInfo(ctx);
        if(ischapter){
            edittext.setText(chapterinfo.getChaptername());
        }else{
            edittext.setText(volumeinfo.getVolumename());
        }
        // The count is of characters. For example, a 12-character name shows "12/50".
        tv_words.setText(edittext.getText().length() + "/50");
        SpannableStringBuilder spanbuilder = new SpannableStringBuilder(tv_words.getText());
        // Colours only the count before "/". For example, "12/50" colours "12". The "/" is always
        // found because it is appended just above.
        spanbuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)), 0, tv_words.getText().toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_words.setText(spanbuilder);
        // Puts the caret after the existing name so typing appends to it.
        edittext.setSelection(edittext.getText().length());
        checkchapterrepeat = mzsetinfo.getCheckchapterrepeat();
    }

    public void InitPopupListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtility.hideKeyboard(ctx, edittext.getWindowToken());
                HideCurrentPopup();
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edittext.getText().toString();
                String uptime = DateUtility.getDateString(new Date());
                Message message = new Message();
                // 如果是章
                if (ischapter) {
                    // Integer.parseInt removes leading zeros, so a sortorder of "07" gives "第7章".
                    // A non-numeric sortorder throws NumberFormatException.
                    String title = "第" + Integer.parseInt(chapterinfo.getSortorder()) + "章";
                    // 如果用户填的名字没有本部分 则自动加上
                    if (!name.contains(title)) {
                        name = title + "　　" + name;
                    }
                    if (StringUtility.isNullOrEmpty(name)) {
                        CustomToAst.ShowToast(ctx, "章节名名不能为空！");
                        return;
                    } else {
                        // The duplicate lookup uses the name after prefixing and searches the
                        // whole book by its uuid.
                        if (checkchapterrepeat.equalsIgnoreCase("1") &&
                                BookChapterInfo.CheckExist(ctx, chapterinfo.getBookuuid(), name)) {
                            CustomToAst.ShowToast(ctx, "章节名已存在，请勿重复添加！");
                            return;
                        }
                        // 判断词数
                        if (name.length() > 50) {
                            CustomToAst.ShowToast(ctx, "章节名长度不能超过50，请修改后添加！");
                            return;
                        }
                        chapterinfo.setChaptername(name);
                        chapterinfo.setUptime(uptime);
                        BookChapterInfo.updateChapterName(ctx, chapterinfo);
                        // The same chapterinfo object the caller passed in is updated and sent
                        // back with code 10000028.
                        message.obj = chapterinfo;
                        message.what = 10000028;
                    }
                } else {// 如果是卷
                    String sortorder = volumeinfo.getSortorder();
                    // Either numbering form is accepted in the typed name. If neither is present,
                    // the NumberUtil.toChinese form is prefixed. For example, with sortorder "2"
                    // the name "第2卷 上" is kept, and "上" gets the Chinese-numeral title in front.
                    String title = "第" + NumberUtil.toChinese(Integer.parseInt(sortorder)) + "卷";
                    String title2 = "第" + Integer.parseInt(sortorder) + "卷";
                    // 如果用户填的名字没有本部分 则自动加上
                    if (!name.contains(title) && !name.contains(title2)) {
                        name = title + "　　" + name;
                    }
                    if (StringUtility.isNullOrEmpty(name)) {
                        CustomToAst.ShowToast(ctx, "卷名不能为空！");
                        return;
                    }
                    else {
                        // Unlike chapters, volume duplicates are checked regardless of the
                        // checkchapterrepeat setting.
                        if (BookVolumeInfo.CheckExist(ctx, volumeinfo.getBookuuid(), name)) {
                            CustomToAst.ShowToast(ctx, "卷名已存在，请勿重复添加！");
                            return;
                        }
                        // Same 50-character limit, again counting the added prefix.
                        if (name.length() > 50) {
                            CustomToAst.ShowToast(ctx, "卷名长度不能超过50，请修改后添加！");
                            return;
                        }
                        volumeinfo.setVolumename(name);
                        volumeinfo.setUptime(uptime);
                        BookVolumeInfo.UpdateElement(ctx, volumeinfo);
                        // The updated volumeinfo goes back with code 10000035.
                        message.obj=volumeinfo;
                        message.what = 10000035;
                    }
                }
                // Reached only after a successful save, because every failed check returns
                // earlier.
                callback.sendMessage(message);
                // An implicit broadcast with a custom action string, so any receiver registered
                // for it can refresh.
                ctx.sendBroadcast(new Intent("android.intent.action.update.mazi"));
                HideCurrentPopup();
            }
        });
        // The watcher only refreshes the counter; the 50-character limit is enforced only at
        // submit, so the count may show more than 50.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_words.setText(editable.toString().length() + "/50");
                SpannableStringBuilder spanbuilder = new SpannableStringBuilder(tv_words.getText());
                spanbuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)), 0, tv_words.getText().toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_words.setText(spanbuilder);
            }
        });
    }


    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance=null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Same as the other pop-ups: it dismisses only while showing, then clears instance; exceptions
     * are printed and swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
