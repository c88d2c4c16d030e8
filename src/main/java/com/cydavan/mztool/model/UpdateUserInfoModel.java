/*
 * Forwards a user-info update to the updateuserinfo call of the API returned by RetrofitClient for
 * the given context. It returns the Flowable without subscribing, so no request is sent until the
 * caller subscribes.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UpdateUserInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UpdateUserInfoModel implements UpdateUserInfoContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserInfo>> updateuserinfo(Context context, String params, RequestBody body) {
        // params is inserted unencoded after user/ to form the request path.
        return RetrofitClient.getInstance(context).getApi().updateuserinfo(params,body);
    }
}
