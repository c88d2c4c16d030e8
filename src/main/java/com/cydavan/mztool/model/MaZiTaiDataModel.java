/*
 * Sends the token and request body to the getmazitaidata call of the RetrofitClient API and
 * returns a Flowable of MaZiTaiDataBean inside BaseObjectBean, with no local state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.mzt.MaZiTaiDataBean;
import com.cydavan.mztool.contract.MaZiTaiDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class MaZiTaiDataModel implements MaZiTaiDataContract.Model {

    @Override
    public Flowable<BaseObjectBean<MaZiTaiDataBean>> getmazitaidata(Context context, String token, RequestBody body) {
        // The result is passed back unchanged, and the caller subscribes and handles errors.
        return RetrofitClient.getInstance(context).getApi()
                .getmazitaidata(token, body);
    }
}
