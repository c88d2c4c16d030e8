/*
 * Submits a registration through the API's userregister call, passing params and body unchanged.
 * The response is a BaseObjectBean wrapping the same UserInfo payload that login returns.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserRegisterContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserRegisterModel implements UserRegisterContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserInfo>> userregister(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().userregister(params,body);
    }
}
