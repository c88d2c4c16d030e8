/*
 * Requests the user's gold log from the fuli/ endpoint group. params becomes the unencoded path
 * segment after fuli/, the body is sent as given, and the Flowable is returned untouched.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.fuli.UserGoldLogBean;
import com.cydavan.mztool.contract.UserGoldLogContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserGoldLogModel implements UserGoldLogContract.Model {
    @Override
    public Flowable<BaseObjectBean<UserGoldLogBean>> getusergoldlog(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().getusergoldlog(params,body);
    }
}
