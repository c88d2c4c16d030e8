/*
 * Submits the perfectusernickname request by forwarding the token and body to the RetrofitClient
 * API, and gets back a UserInfo inside BaseObjectBean.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.PerfectUserNickNameContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class PerfectUserNickNameModel implements PerfectUserNickNameContract.Model {

    @Override
    public Flowable<BaseObjectBean<UserInfo>> perfectusernickname(Context context, String token, RequestBody body) {
        // Nothing is checked or transformed here, and the caller owns threading and error
        // handling.
        return RetrofitClient.getInstance(context).getApi()
                .perfectusernickname(token, body);
    }
}
