/*
 * Fetches WholeVersionInfo entries through getwholeversioninfo under book/, forwarding the path
 * segment and body untouched. The result uses BaseArrayBean, so a single response holds a list of
 * entries.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.contract.WholeVersionInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class WholeVersionInfoModel implements WholeVersionInfoContract.Model {
    @Override
    public Flowable<BaseArrayBean<WholeVersionInfo>> getwholeversioninfo(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().getwholeversioninfo(params,body);
    }
}
