/*
 * Requests a phone verification code through the API's getphoneverifycode call, where the wrapped
 * payload is a plain String rather than a bean.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.contract.PhoneVerifyCodeContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class PhoneVerifyCodeModel implements PhoneVerifyCodeContract.Model {

    @Override
    public Flowable<BaseObjectBean<String>> getphoneverifycode(Context context, String token, RequestBody body) {
        // Token and body pass through unchanged, and the subscriber handles scheduling and errors.
        return RetrofitClient.getInstance(context).getApi()
                .getphoneverifycode(token, body);
    }
}
