/*
 * Fetches the latest idea version info through the API's getidealatestversioninfo call, whose
 * payload type is IdeaUserInfo wrapped in BaseObjectBean, forwarding token and body as given.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.contract.IdeaLatestVersionInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class IdeaLatestVersionInfoModel implements IdeaLatestVersionInfoContract.Model {

    @Override
    public Flowable<BaseObjectBean<IdeaUserInfo>> getidealatestversioninfo(Context context, String token, RequestBody body) {
        // The stream is returned untouched, leaving subscription timing, scheduler and error
        // handling to the caller.
        return RetrofitClient.getInstance(context).getApi()
                .getidealatestversioninfo(token, body);
    }
}
