/*
 * Shows a full-screen popup where the user names a new volume for a book, then saves it and
 * reports it back to the caller's Handler. When it opens, it counts the book's volumes and reads
 * the MzSetInfo settings, and can prefill a "第…卷" prefix built from the next position as a Chinese
 * numeral. On submit, the name is checked, the volumes are counted again to set the sort order, a
 * BookVolumeInfo is stored, the book's two update times are refreshed, and the new volume is sent
 * as the Message object. The static instance lets HidePopup dismiss the most recently built popup
 * from anywhere.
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
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NumberUtil;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;
import java.util.List;

/**
 * @Description: 添加卷 弹出View
 */
public class AddVolumePopUp extends BasePopUp {
    /**
     * Holds the most recently constructed popup; it is cleared only when HidePopup dismisses a
     * showing instance or ClearInstance is called.
     */
    public static AddVolumePopUp instance = null;
    private TextView tv_cancel,tv_sumbit,tv_words;
    private Handler callback;
    private EditText edittext;
    /**
     * checkchapterrepeat is read from settings but not consulted; volume names are always checked
     * for duplicates.
     */
    private String autochapterordernumber,checkchapterrepeat,bookuuid="",chapternumberchinese = "";
    private List<BookVolumeInfo> volumelist = null;
    private MzSetInfo mzsetinfo = null;
    /**
     * Position computed when the popup opens; it is used only to build the prefill text.
     */
    private  String sortorder="1";

    public AddVolumePopUp(Context context, Handler callback, String bookuuid) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = callback;
        this.bookuuid = bookuuid;

        inflater = LayoutInflater.from(ctx);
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
        edittext = (EditText) popupview.findViewById(R.id.edittext);
        tv_words = (TextView) popupview.findViewById(R.id.tv_words);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData() {
        volumelist = BookVolumeInfo.getVolumeList(ctx,bookuuid,null);
        mzsetinfo = MzSetInfo.getMzSetInfo(ctx);

        // An empty or null list gives position 1; for example, 2 existing volumes give sortorder
        // "3".
        if(volumelist == null || volumelist.size()==0) {
            sortorder = "1";
        } else {
            sortorder = String.valueOf(volumelist.size() + 1);
        }
        // sortorder always holds the decimal digits of a positive count, so parseInt succeeds; the
        // number is turned into a Chinese numeral by NumberUtil.toChinese and followed by a
        // full-width space.
        chapternumberchinese = "第"+ NumberUtil.toChinese(Integer.parseInt(sortorder))+"卷　";

        // Without settings, the method returns before the prefill and before the keyboard is
        // shown.
        if(mzsetinfo == null) {
            return ;
        }

        autochapterordernumber = mzsetinfo.getAutochapterordernumber();
        checkchapterrepeat = mzsetinfo.getCheckchapterrepeat();

        // The prefill is controlled by the same autochapterordernumber setting that the chapter
        // popup uses.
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
                // empty name, then a name already used in this book, then a length over 50
                // characters.
                if(StringUtility.isNullOrEmpty(name)){
                    CustomToAst.ShowToast(ctx,"卷名不能为空！");
                    return ;
                }

                if(BookVolumeInfo.CheckExist(ctx,bookuuid,name)) {
                    CustomToAst.ShowToast(ctx,"卷名已存在，请勿重复添加！");
                    return ;
                }

                if(name.length()>50){
                    CustomToAst.ShowToast(ctx,"卷名长度不能超过50，请修改后添加！");
                    return ;
                }

                String uuid =AppUtility.getUuid();
                String logtime = DateUtility.getDateString(new Date());
                // The volumes are counted again at submit time, so the stored order reflects the
                // list as it is now; with 3 volumes the new one gets "4".
                List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(ctx,bookuuid,null);

                BookVolumeInfo mVolumeInfo = new BookVolumeInfo();

                mVolumeInfo.setUuid(uuid);
                mVolumeInfo.setBookuuid(bookuuid);
                mVolumeInfo.setVolumename(name);
                mVolumeInfo.setSortorder(""+(volumelist.size()+1));
                mVolumeInfo.setUptime(logtime);
                mVolumeInfo.setLogtime(logtime);

                BookVolumeInfo.UpdateElement(ctx,mVolumeInfo);
                BookInfo.updatebasicwholeuptime(ctx,bookuuid,logtime);
                // The same timestamp is written to the volume's uptime and logtime and to both
                // book-level update times.
                BookInfo.updatechapterwholeuptime(ctx,bookuuid,logtime);

                AppUtility.hideKeyboard(ctx,edittext.getWindowToken());
                Message message = new Message();
                message.obj = mVolumeInfo;
                // The caller's Handler gets message code 10000016 with the saved BookVolumeInfo as
                // obj.
                message.what = 10000016;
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
