/*
 * Passes the token and request body to the getfuligzhqrcode call of the RetrofitClient API and
 * returns its Flowable of a GzhQrcodeBean inside BaseObjectBean, keeping no state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.fuli.GzhQrcodeBean;
import com.cydavan.mztool.contract.GzhQrcodeContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class GzhQrcodeModel implements GzhQrcodeContract.Model {

    @Override
    public Flowable<BaseObjectBean<GzhQrcodeBean>> getfuligzhqrcode(Context context, String token, RequestBody body) {
        // No threading or error mapping is added before the stream is returned.
        return RetrofitClient.getInstance(context).getApi()
                .getfuligzhqrcode(token, body);
    }
}
