/*
 * Retrieves a single MessageInfo wrapped in BaseObjectBean by passing the token and body to the
 * API's getmessageinfo call, and holds nothing between calls.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.MessageInfo;
import com.cydavan.mztool.contract.MessageInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class MessageInfoModel implements MessageInfoContract.Model {

    @Override
    public Flowable<BaseObjectBean<MessageInfo>> getmessageinfo(Context context, String token, RequestBody body) {
        // No scheduler or error handling is applied here, so the subscriber supplies both.
        return RetrofitClient.getInstance(context).getApi()
                .getmessageinfo(token, body);
    }
}
