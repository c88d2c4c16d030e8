/*
 * Passes the token and body to the getbooksystemdata call of the RetrofitClient API, returning a
 * BaseArrayBean of BookSystemData entries, and holds no state between calls.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.book.BookSystemData;
import com.cydavan.mztool.contract.BookSystemDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BookSystemDataModel implements BookSystemDataContract.Model {

    @Override
    public Flowable<BaseArrayBean<BookSystemData>> getbooksystemdata(Context context, String token, RequestBody body) {
        // No transformation is applied, so scheduling and error handling belong to the subscriber.
        return RetrofitClient.getInstance(context).getApi()
                .getbooksystemdata(token, body);
    }
}
