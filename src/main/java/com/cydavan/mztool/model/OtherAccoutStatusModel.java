/*
 * Queries the getotheraccoutstatus call of the API with the given token and request body,
 * returning an OtherAccoutStatusInfo wrapped in BaseObjectBean, and keeps no state of its own.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.OtherAccoutStatusInfo;
import com.cydavan.mztool.contract.OtherAccoutStatusContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class OtherAccoutStatusModel implements OtherAccoutStatusContract.Model {

    @Override
    public Flowable<BaseObjectBean<OtherAccoutStatusInfo>> getotheraccoutstatus(Context context, String token, RequestBody body) {
        // The Flowable is returned as is, so the subscriber decides when the request runs and
        // handles its errors.
        return RetrofitClient.getInstance(context).getApi()
                .getotheraccoutstatus(token, body);
    }
}
