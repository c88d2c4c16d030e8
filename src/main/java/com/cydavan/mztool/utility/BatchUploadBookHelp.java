/*
 * Uploads a batch of book data and reports the server's reply through a callback. batchbookdata
 * serializes the batch to JSON, gets a signed path from SignUtility, and posts the JSON to the
 * base URL plus "book/" plus that path on a new thread. A reply code of "0" has its data parsed
 * into ChangeBookBasicInfo and passed to successbatchbook; any other code goes to errorbatchbook.
 * With no network, an empty reply, unparsable JSON or a missing code, neither callback is called.
 * Callbacks run on the worker thread, not the UI thread.
 */
package com.cydavan.mztool.utility;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;

public class BatchUploadBookHelp {


    private Context context;
    private App app=null;
    private BatchUploadBookCallBack callBack=null;

    public BatchUploadBookHelp(Context context,BatchUploadBookCallBack callBack){
        this.context=context;
        this.callBack=callBack;
        app=(App)this.context.getApplicationContext();
    }

    public void batchbookdata(BatchBookData batchBookData){

        // Returns before any request is built, so the caller gets no callback when offline.
        if(!NetUtility.isNetworkAvailable(this.context)){
            return;
        }

        final String json= JSONObject.toJSONString(batchBookData);

        String method="batchbookdata";
        String sign= SignUtility.GetRequestParams(this.context,method,json);

        String baseurl=app.GetBaseUrl(this.context);
        final String requesturl=baseurl+"book/"+sign;

        new Thread() {
            //重写run方法
            @Override
            public void run() {
                super.run();
                String jsonresults = null;

                // Blocking network call, which is why it runs on this thread rather than the
                // caller's.
                jsonresults = NetUtility.request_post(requesturl, json);

                if (StringUtility.isNotNull(jsonresults)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(jsonresults);
                    } catch (Exception e) {
                        return;
                    }
                    if (jsonObject == null || jsonObject.getString("code") == null) {
                        return;
                    }
                    String code = jsonObject.getString("code").toString();
                    // Holds the same value as code; it is what errorbatchbook receives.
                    String errorcode = jsonObject.getString("code").toString();
                    if (code.equalsIgnoreCase("0")) {
                        Object book = jsonObject.get("data");
                        ChangeBookBasicInfo changeBookBasicInfo = JSONObject.parseObject(book.toString(), ChangeBookBasicInfo.class);
                        callBack.successbatchbook(changeBookBasicInfo);
                    }else{
                        callBack.errorbatchbook(errorcode);
                    }
                }
            }
        }.start();
    }
}
