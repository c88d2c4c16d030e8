/*
 * Fetches UserProveData by forwarding the path segment and body to getuserprovedata under user/.
 * No request is made until the returned Flowable is subscribed.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserProveData;
import com.cydavan.mztool.contract.UserProveDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserProveDataModel implements UserProveDataContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserProveData>> getuserprovedata(Context context, String params, RequestBody body) {
        // The context only selects the RetrofitClient instance and is not sent.
        return RetrofitClient.getInstance(context).getApi().getuserprovedata(params,body);
    }
}
