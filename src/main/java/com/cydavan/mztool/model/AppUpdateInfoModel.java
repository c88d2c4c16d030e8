/*
 * Serves the update-check model by passing the token and request body straight to the
 * checkversionup call of the API from RetrofitClient, and keeps no state of its own.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.contract.AppUpdateInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class AppUpdateInfoModel implements AppUpdateInfoContract.Model {

    @Override
    public Flowable<BaseObjectBean<CheckVersionUpBean>> checkversionup(Context context, String token, RequestBody body) {
        // The Flowable is returned unchanged, so scheduling and error handling are left to whoever
        // subscribes.
        return RetrofitClient.getInstance(context).getApi()
                .checkversionup(token, body);
    }
}
