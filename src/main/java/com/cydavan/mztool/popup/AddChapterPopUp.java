/*
 * Shows a full-screen popup where the user names a new chapter for one volume of a book, then
 * saves it and reports it back to the caller's Handler. When it opens, it loads the volume's
 * current chapters and the MzSetInfo settings to work out the next sort order and, if enabled,
 * prefill a "第N章" prefix. On submit, the name is checked, a BookChapterInfo is built and stored,
 * the book's two update times are refreshed, and the new chapter is sent as the Message object.
 * The static instance lets HidePopup dismiss the most recently built popup from anywhere.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;
import java.util.List;

/**
 * @Description: 添加章 弹出View
 */
public class AddChapterPopUp extends BasePopUp {
    /**
     * Holds the most recently constructed popup; it is cleared only when HidePopup dismisses a
     * showing instance or ClearInstance is called.
     */
    public static AddChapterPopUp instance = null;
    private TextView tv_cancel,popup_title,tv_sumbit,tv_words;
    private Handler callback;
    private EditText edittext;
    /**
     * sortorder is the 1-based position given to the new chapter, computed once in InitPopupData
     * from the chapter count at open time.
     */
    private String sortorder="1",bookuuid="",volumeuuid;
    private List<BookChapterInfo> chapterlist = null;
    private MzSetInfo mzsetinfo = null;
    /**
     * Both flags come from MzSetInfo and are switched on only by the value "1" (case-insensitive).
     */
    private String autochapterordernumber,checkchapterrepeat,chapternumberchinese = "";

    public AddChapterPopUp(Context context, Handler callback, String bookuuid, String volumeuuid) {
        super(context);
        super.Init();

        this.ctx = context;
        this.callback = callback;
        this.bookuuid = bookuuid;
        this.volumeuuid = volumeuuid;

        inflater = LayoutInflater.from(ctx);
        // Reuses the popup_addvolume layout; the chapter title and hint are written into it in
        // InitPopupData.
        popupview = inflater.inflate(R.layout.popup_addvolume,null);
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
        // Tints the status bar while the popup is open; the dismiss listener sets it to
        // R.color.touming_background however the popup is closed.
        AppUtility.setStatusBarColor((Activity) context, R.color.bantouming_background);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity) context, R.color.touming_background);
            }
        });
    }

    @Override
    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        edittext = (EditText) popupview.findViewById(R.id.edittext);
        tv_words = (TextView) popupview.findViewById(R.id.tv_words);

        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("添加章");
        edittext.setHint("请输入章节名");

        chapterlist = BookChapterInfo.getBookChapterList(ctx,bookuuid,volumeuuid,null,null);
        mzsetinfo = MzSetInfo.getMzSetInfo(ctx);

        if(chapterlist == null || chapterlist.size()==0) {
            sortorder = "1";
        } else {
            sortorder = String.valueOf(chapterlist.size() + 1);
        }
        chapternumberchinese = "第"+sortorder+"章　";

        // Without settings, the method returns before the prefill and before the keyboard is
        // shown.
        if(mzsetinfo == null) {
            return ;
        }

        autochapterordernumber = mzsetinfo.getAutochapterordernumber();
        checkchapterrepeat = mzsetinfo.getCheckchapterrepeat();

        if(autochapterordernumber.equalsIgnoreCase("1")) {
            edittext.setText(chapternumberchinese);
        }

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

                String name = edittext.getText().toString();

                // Checks run in order, each rejection shows a toast and keeps the popup open:
                // empty name, then a duplicate within the book when the setting is on, then a
                // length over 50 characters.
                if(StringUtility.isNullOrEmpty(name)){
                    CustomToAst.ShowToast(ctx,"章节名名不能为空！");
                    return ;
                }

                if(checkchapterrepeat.equalsIgnoreCase("1")){//是否重名的问题
                    // The duplicate lookup is keyed by book and name, not by volume, so a name
                    // used in any volume of the same book counts as taken.
                    if(BookChapterInfo.CheckExist(ctx,bookuuid,name)) {
                        CustomToAst.ShowToast(ctx,"章节名已存在，请勿重复添加！");
                        return ;
                    }
                }

                if(name.length()>50){
                    CustomToAst.ShowToast(ctx,"章节名长度不能超过50，请修改后添加！");
                    return ;
                }

                String uuid =AppUtility.getUuid();
                // One timestamp is reused for the chapter's uptime and logtime and for both
                // book-level update times, so they all match.
                String logtime = DateUtility.getDateString(new Date());

                BookChapterInfo mChapterInfo = new BookChapterInfo();

                mChapterInfo.setUuid(uuid);
                mChapterInfo.setBookuuid(bookuuid);
                mChapterInfo.setVolumeuuid(volumeuuid);
                mChapterInfo.setChaptername(name);
                mChapterInfo.setChapterwordcnt("0");
                // Uses the position computed when the popup opened, not a recount at submit time.
                mChapterInfo.setSortorder(sortorder);
                mChapterInfo.setUptime(logtime);
                mChapterInfo.setLogtime(logtime);

                BookChapterInfo.UpdateElement(ctx,mChapterInfo);
                BookInfo.updatebasicwholeuptime(ctx,bookuuid,logtime);
                BookInfo.updatechapterwholeuptime(ctx,bookuuid,logtime);

                AppUtility.hideKeyboard(ctx,edittext.getWindowToken());
                // The caller's Handler gets message code 10000017 with the saved BookChapterInfo
                // as obj.
                Message message = new Message();
                message.obj = mChapterInfo;
                message.what = 10000017;
                callback.sendMessage(message);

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
                // Shows the current length against the 50-character limit enforced on submit.
                tv_words.setText(editable.toString().length()+"/50");
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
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
