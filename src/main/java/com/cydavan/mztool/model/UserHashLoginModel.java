/*
 * Forwards to the API's userhashlogin call, passing the path segment and body unchanged. Unlike
 * userlogin, which yields a UserInfo, this call's reply payload is parsed as a String.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.contract.UserHashLoginContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserHashLoginModel implements UserHashLoginContract.Model {
    @Override
    public Flowable<BaseObjectBean<String>> userhashlogin(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().userhashlogin(params,body);
    }
}
