/*
 * Forwards the token and body to the API's bindusergiftcode call and returns its Flowable, whose
 * payload type is ReportActionBean, the same type the report-action model receives.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.contract.BindUserGiftCodeContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BindUserGiftCodeModel implements BindUserGiftCodeContract.Model {

    @Override
    public Flowable<BaseObjectBean<ReportActionBean>> bindusergiftcode(Context context, String token, RequestBody body) {
        // The stream is returned as is, with no threading or error mapping applied.
        return RetrofitClient.getInstance(context).getApi()
                .bindusergiftcode(token, body);
    }
}
