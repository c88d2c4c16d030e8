/*
 * Fetches BookVersionInfo entries through getversionlist under book/. Because the response is
 * wrapped in BaseArrayBean, one reply carries a list of versions rather than a single object.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.contract.VersionListContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class VersionListModel implements VersionListContract.Model {
    @Override
    public Flowable<BaseArrayBean<BookVersionInfo>> getversionlist(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().getversionlist(params,body);
    }
}
