/*
 * Fetches group entries by forwarding the token and body to getqqgroupdata on the API, which
 * yields a BaseArrayBean of GroupDataInfo.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.GroupDataInfo;
import com.cydavan.mztool.contract.GroupDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class GroupDataModel implements GroupDataContract.Model {

    @Override
    public Flowable<BaseArrayBean<GroupDataInfo>> getqqgroupdata(Context context, String token, RequestBody body) {
        // The Flowable is handed back unchanged, so the caller handles scheduling and failures.
        return RetrofitClient.getInstance(context).getApi()
                .getqqgroupdata(token, body);
    }
}
