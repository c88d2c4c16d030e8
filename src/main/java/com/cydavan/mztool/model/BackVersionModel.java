/*
 * Fetches a BackVersionBean wrapped in BaseObjectBean by forwarding the token and body to the
 * API's backversion call, with no state or checks of its own.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.BackVersionBean;
import com.cydavan.mztool.contract.BackVersionContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BackVersionModel implements BackVersionContract.Model {

    @Override
    public Flowable<BaseObjectBean<BackVersionBean>> backversion(Context context, String token, RequestBody body) {
        // Nothing runs here beyond building the call. The caller decides when to subscribe and on
        // which thread.
        return RetrofitClient.getInstance(context).getApi()
                .backversion(token, body);
    }
}
