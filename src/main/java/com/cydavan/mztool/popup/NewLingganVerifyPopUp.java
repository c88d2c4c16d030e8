/*
 * Shows a full-screen transparent popup from the popup_newlingganverify layout with two choices.
 * One choice opens ClassifyActivity. The other creates a class entry with a fresh uuid and the
 * current time, uploads it as a one-item batch when a network is available, and then opens
 * IdeaActivity. The most recently constructed popup is kept in the static instance field;
 * GetInstance returns it and HidePopup dismisses and clears it. Both clicks cast ctx to Activity,
 * so the popup must be built with an Activity context.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ClassifyActivity;
import com.cydavan.mztool.activity.IdeaActivity;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.idea.BatchUpLoadInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewLingganVerifyPopUp extends BasePopUp {


    private Handler callback = null;
    private TextView tv_addclass = null;
    private TextView tv_defaultclass = null;
    /**
     * Set to each newly constructed popup, replacing any earlier one; cleared by ClearInstance,
     * and by HidePopup when it dismisses a showing popup.
     */
    public static NewLingganVerifyPopUp instance = null;

    public NewLingganVerifyPopUp(Context ctx, Handler callback) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = callback;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_newlingganverify, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A color value of 0 is fully transparent ARGB, so only the inflated layout draws
        // anything.
        setBackgroundDrawable(new ColorDrawable(0));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        // popupview must already be inflated here; the constructor inflates it and sets it as
        // content before its Init calls.
        tv_addclass = popupview.findViewById(R.id.tv_addclass);
        tv_defaultclass = popupview.findViewById(R.id.tv_defaultclass);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {

        tv_addclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes an empty Intent. If ctx is not an Activity the cast throws, and the popup
                // is not hidden.
                TurnToActivityUtility.turnToActivty((Activity)ctx, intent, ClassifyActivity.class);
                HideCurrentPopup();
            }
        });

        tv_defaultclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addclass returns once the upload task is started, or earlier when offline, so
                // the popup hides and IdeaActivity opens without waiting for the server reply.
                addclass();
                HideCurrentPopup();
                Intent intent = new Intent();
                TurnToActivityUtility.turnToActivty((Activity)ctx, intent, IdeaActivity.class);
            }
        });




    }

    @Override
    public BasePopUp GetInstance() {
        // Returns the static field, which may be null after a hide or may refer to a newer popup
        // than this one.
        return instance;
    }

    @Override
    public void ClearInstance() {

        // Only drops the static reference; a showing popup stays on screen.
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }


    /**
     * Acts only when instance is set and showing: it dismisses the popup and nulls the field. A
     * popup that was built but never shown stays referenced. Any exception from dismiss is printed
     * and swallowed.
     */
    public static void HidePopup() {
        try {
            if(instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 添加默认分类标签
     */
    private void addclass() {

        //生成默认分类
        String uuid = AppUtility.getUuid();
        // uptime and logtime get the same formatted string, so a new class starts with both
        // timestamps equal.
        String curtime = DateUtility.getDateString(new Date());
        IdeaClassInfo ideaClass = new IdeaClassInfo();
        ideaClass.setUuid(uuid);
        ideaClass.setClassname("默认分类");
        ideaClass.setUptime(curtime);
        ideaClass.setLogtime(curtime);
        // Runs before the network check, so this step happens even when the upload below is
        // skipped.
        IdeaClassInfo.UpdateElement(ctx, ideaClass);

        //同步标签(新建标签同步到云端)
        IdeaUserInfo user = IdeaUserInfo.getIdeaUserInfo(ctx);
        // The batch carries just this class with a null content list: count and order are both
        // "1", iswholesync is "0", and the user's stored wholesynctime is passed along.
        BatchUpLoadInfo batch = new BatchUpLoadInfo();
        List<IdeaClassInfo> classlist = new ArrayList<>();
        classlist.add(ideaClass);
        batch.setClasslist(classlist);
        batch.setContentlist(null);
        batch.setBatchwholesynctime(user.getWholesynctime());
        batch.setBatchtotalcount("1");
        batch.setBatchorder("1");
        batch.setIswholesync("0");

        // Offline, the method stops here and this method schedules no later upload.
        if(!NetUtility.isNetworkAvailable(ctx)) {
            return;
        }

        String postdata = JSONObject.toJSONString(batch);
        // The same JSON text feeds SignUtility, under the action name batchuploadideadata, for the
        // query part of the URL and is also sent unchanged as the POST body.
        String params = SignUtility.GetRequestParams(ctx, "batchuploadideadata", postdata);
        String url = application.GetBaseUrl(ctx) + "idea/" + params;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                // doInBackground runs off the main thread; url and postdata are effectively final
                // locals captured by the anonymous task.
                String response = NetUtility.request_post(url, postdata);
                return response;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // onPostExecute runs on the main thread. If code or message is absent, getString
                // returns null and toString throws; the catch prints that.
                try {

                    if(StringUtility.isNotNull(result)) {
                        JSONObject json = JSONObject.parseObject(result);
                        String code = json.getString("code").toString();
                        String message = json.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {

                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }
}
