/*
 * Fetches WholeVersionInfoChapter data from getwholeversioninfochapter under book/, with params
 * unencoded and the body as given. It yields a single wrapped object, whereas the
 * getwholeversioninfo call used by WholeVersionInfoModel yields an array.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class WholeVersionInfoChapterModel implements WholeVersionInfoChapterContract.Model {
    @Override
    public Flowable<BaseObjectBean<WholeVersionInfoChapter>> getwholeversioninfochapter(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().getwholeversioninfochapter(params,body);
    }
}
