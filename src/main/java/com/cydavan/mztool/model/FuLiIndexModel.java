/*
 * Requests the getfuliindex data from the RetrofitClient API using the given token and body, and
 * returns a FuLiIndexBean wrapped in BaseObjectBean without keeping any state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.fuli.FuLiIndexBean;
import com.cydavan.mztool.contract.FuLiIndexContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class FuLiIndexModel implements FuLiIndexContract.Model {

    @Override
    public Flowable<BaseObjectBean<FuLiIndexBean>> getfuliindex(Context context, String token, RequestBody body) {
        // Pure pass-through: the subscriber picks the thread and handles errors.
        return RetrofitClient.getInstance(context).getApi()
                .getfuliindex(token, body);
    }
}
