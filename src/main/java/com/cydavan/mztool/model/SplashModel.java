/*
 * Fetches splash data by passing the token and body to the API's getsplashdata call, yielding a
 * SplashInfo wrapped in BaseObjectBean.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.SplashInfo;
import com.cydavan.mztool.contract.SplashContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class SplashModel implements SplashContract.Model {

    @Override
    public Flowable<BaseObjectBean<SplashInfo>> getsplashdata(Context context, String token, RequestBody body) {
        // The stream is returned unchanged, so the caller picks the scheduler and handles errors.
        return RetrofitClient.getInstance(context).getApi()
                .getsplashdata(token, body);
    }
}
