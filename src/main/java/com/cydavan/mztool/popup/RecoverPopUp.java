/*
 * Shows a full-screen confirmation popup asking whether a named item should be restored to a
 * backup version taken at a given time, with the name and the time drawn in blue. Confirming sends
 * the BookVersionInfo to the caller's Handler and closes the popup; cancelling only closes it. The
 * static instance tracks the popup that HidePopup dismisses. uploadBook and getBatchBookData post
 * a book's batch data to the server when the network is available.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

public class RecoverPopUp extends BasePopUp {

    /**
     * 弹窗实例
     */
    public static RecoverPopUp instance;
    /**
     * Receives the confirmation Message, so it must be non-null before submit is tapped.
     */
    private Handler callback;
    private String name;
    /**
     * name and info must be non-null: InitPopupData reads name.length() and info.getDatatime()
     * without checks.
     */
    private BookVersionInfo info = null;
    private TextView popup_title;
    private TextView popup_intro;
    private TextView popup_cancel;
    private TextView popup_submit;

    public RecoverPopUp(Context context, Handler handler, String name, BookVersionInfo info) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = handler;
        this.name = name;
        this.info = info;


        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1, null);
        setContentView(popupview);
        // Overwrites any earlier static reference, so HidePopup acts on the newest popup.
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置非PopupWindow区域可触摸&点击外部区域消失
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        //设置控件的加载顺序
        InitUI();
        InitData();
        InitListener();
    }


    @Override
    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_cancel = (TextView) popupview.findViewById(R.id.popup_cancel);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
        // The intro line is forced visible because it carries the backup time.
        popup_intro.setVisibility(View.VISIBLE);
    }

    @Override
    public void InitPopupData() {

        popup_title.setText("是否确认 " + name + " 恢复到");
        popup_intro.setText(info.getDatatime() + "备份的版本?");
        //名称标为蓝色
        int chapterName=name.length() + 5;
        // The span is built on the text already set, so the title must be set first.
        SpannableStringBuilder builder1 = new SpannableStringBuilder(popup_title.getText());
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee));
        builder1.setSpan(colorSpan1, 5, chapterName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        popup_title.setText(builder1);

        //备份时间标为蓝色
        SpannableStringBuilder builder2 = new SpannableStringBuilder(popup_intro.getText());
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee));
        // The backup time starts the intro text, so its length marks where the blue span ends.
        builder2.setSpan(colorSpan2, 0,info.getDatatime().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        popup_intro.setText(builder2);
    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler tells this message apart by its what value and finds the chosen
                // version in obj; it is sent before the popup closes.
                Message msg = new Message();
                msg.obj = info;
                msg.what = 10000031;
                callback.sendMessage(msg);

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
        // Goes through the static HidePopup, which acts on instance rather than on this object.
        HidePopup();
    }


    /**
     * 隐藏弹窗
     */
    public static void HidePopup() {
        try {
            // Dismisses and clears instance only when it is showing.
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////  同步本地数据-----到服务器  ///////////////////////////////////////////

    private void uploadBook(BookInfo bookinfo) {
        // Offline or without a book nothing is sent.
        if (!NetUtility.isNetworkAvailable(ctx)) {
            return;
        }
        if (bookinfo == null) {
            return;
        }

        // The JSON is signed into the URL path after book/ and also posted as the request body.
        String json = JSONObject.toJSONString(getBatchBookData(bookinfo));
        String sign = SignUtility.GetRequestParams(ctx, "batchbookdata", json);
        final String requesturl = application.GetBaseUrl(ctx) + "book/" + sign;
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Runs on the UI thread; a reply without code or message throws inside the try
                    // and is only logged.
                    if (StringUtility.isNotNull(result)) {
                        JSONObject jobject = JSONObject.parseObject(result);
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();
                        code.equalsIgnoreCase("0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                // Runs off the UI thread and returns the raw reply.
                return NetUtility.request_post(requesturl, json);
            }
        };
        task.execute();
    }

    /**
     * Packs the book uuid, both whole-sync times and the full book as the basic info.
     */
    private BatchBookData getBatchBookData(BookInfo bookinfo) {
        BatchBookData info = new BatchBookData();
        info.setBookuuid(bookinfo.getUuid());
        info.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        info.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        info.setBasicinfo(bookinfo);
        return info;
    }

}
