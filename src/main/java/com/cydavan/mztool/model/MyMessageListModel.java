/*
 * Fetches the user's message list through getmymessagelist on the RetrofitClient API, returning
 * one MessageListBean inside BaseObjectBean rather than an array wrapper.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.MessageListBean;
import com.cydavan.mztool.contract.MyMessageListContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class MyMessageListModel implements MyMessageListContract.Model {

    @Override
    public Flowable<BaseObjectBean<MessageListBean>> getmymessagelist(Context context, String token, RequestBody body) {
        // Token and body go through unchanged, and the caller handles threading and failures.
        return RetrofitClient.getInstance(context).getApi()
                .getmymessagelist(token, body);
    }
}
