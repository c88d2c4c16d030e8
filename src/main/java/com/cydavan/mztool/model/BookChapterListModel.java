/*
 * Retrieves a chapter list by forwarding the token and request body to the API's
 * getbookchapterlist call, which yields a single ChangeBookChapterListInfo inside BaseObjectBean.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.book.ChangeBookChapterListInfo;
import com.cydavan.mztool.contract.BookChapterListContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BookChapterListModel implements BookChapterListContract.Model {

    @Override
    public Flowable<BaseObjectBean<ChangeBookChapterListInfo>> getbookchapterlist(Context context, String token, RequestBody body) {
        // The Flowable comes back untouched, so the caller chooses when it runs and on which
        // scheduler, and handles any error it emits.
        return RetrofitClient.getInstance(context).getApi()
                .getbookchapterlist(token, body);
    }
}
