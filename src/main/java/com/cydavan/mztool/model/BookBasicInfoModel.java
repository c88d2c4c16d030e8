/*
 * Requests book basic info by passing the token and body to getbookbasicinfo on the RetrofitClient
 * API, yielding a BaseArrayBean, that is a list-style wrapper of BookBasicInfo.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.book.BookBasicInfo;
import com.cydavan.mztool.contract.BookBasicInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BookBasicInfoModel implements BookBasicInfoContract.Model {

    @Override
    public Flowable<BaseArrayBean<BookBasicInfo>> getbookbasicinfo(Context context, String token, RequestBody body) {
        // Pure delegation: the subscriber handles threading and failures.
        return RetrofitClient.getInstance(context).getApi()
                .getbookbasicinfo(token, body);
    }
}
