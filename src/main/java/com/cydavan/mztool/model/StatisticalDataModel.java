/*
 * Requests statistics through getstatisticaldata on the RetrofitClient API, forwarding token and
 * body as given and returning a StatisticalData inside BaseObjectBean, with no state kept here.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.StatisticalData;
import com.cydavan.mztool.contract.StatisticalDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class StatisticalDataModel implements StatisticalDataContract.Model {

    @Override
    public Flowable<BaseObjectBean<StatisticalData>> getstatisticaldata(Context context, String token, RequestBody body) {
        // No transformation is applied, so subscription timing and error handling rest with the
        // caller.
        return RetrofitClient.getInstance(context).getApi()
                .getstatisticaldata(token, body);
    }
}
