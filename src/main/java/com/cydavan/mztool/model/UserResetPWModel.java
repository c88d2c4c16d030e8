/*
 * Resets a password through userresetpassword under user/. It forwards the path segment and body
 * unchanged and returns a Flowable whose payload is a plain String.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.contract.UserResetPWContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserResetPWModel implements UserResetPWContract.Model {
    @Override
    public Flowable<BaseObjectBean<String>> userresetpassword(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().userresetpassword(params,body);
    }
}
