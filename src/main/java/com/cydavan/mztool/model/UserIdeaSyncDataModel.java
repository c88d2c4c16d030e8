/*
 * Fetches idea sync data from the idea/ endpoint group. requestname is inserted unencoded after
 * idea/ and the body is sent as is, yielding a Flowable of a BaseObjectBean wrapping
 * UserIdeaSyncDataInfo.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;
import com.cydavan.mztool.contract.UserIdeaSyncDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserIdeaSyncDataModel implements UserIdeaSyncDataContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserIdeaSyncDataInfo>> getuserideasyncdata(Context mContext, String requestname, RequestBody body) {
        return RetrofitClient.getInstance(mContext).getApi()
                .getuserideasyncdata(requestname,body);
    }
}
