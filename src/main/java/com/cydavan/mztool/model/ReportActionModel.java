/*
 * Forwards the token and request body to the reportaction call of the RetrofitClient API and
 * returns a Flowable of ReportActionBean inside BaseObjectBean, with no local state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.contract.ReportActionContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class ReportActionModel implements ReportActionContract.Model {

    @Override
    public Flowable<BaseObjectBean<ReportActionBean>> reportaction(Context context, String token, RequestBody body) {
        // Pure pass-through, so threading and failures are the caller's concern.
        return RetrofitClient.getInstance(context).getApi()
                .reportaction(token, body);
    }
}
