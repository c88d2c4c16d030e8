/*
 * Fetches user-center data by passing the caller's path segment and JSON body unchanged to the
 * API's getusercenterinfo call. The returned Flowable emits a BaseObjectBean wrapping UserInfo.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserCenterInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UseCcenterInfoModel implements UserCenterInfoContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserInfo>> getusercenterinfo(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().getusercenterinfo(params,body);
    }
}
