/*
 * Sends a login request through the API's userlogin call with the caller's path segment and body.
 * It returns the resulting Flowable of a BaseObjectBean wrapping UserInfo without subscribing to
 * it.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserLoginContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserLoginModel implements UserLoginContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserInfo>> userlogin(Context context, String params, RequestBody body) {


        return RetrofitClient.getInstance(context).getApi().userlogin(params, body);

    }
}
