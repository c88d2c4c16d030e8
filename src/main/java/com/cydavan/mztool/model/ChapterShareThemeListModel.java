/*
 * Loads the chapter share-theme list through the API's getchaptersharethemelist call and returns a
 * BaseArrayBean of IdeaShareThemeListBean, the same element type the idea share-theme model uses.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.ChapterShareThemeListContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class ChapterShareThemeListModel implements ChapterShareThemeListContract.Model {

    @Override
    public Flowable<BaseArrayBean<IdeaShareThemeListBean>> getchaptersharethemelist(Context context, String token, RequestBody body) {
        // Token and body are forwarded unchanged, and the caller is responsible for threading and
        // errors.
        return RetrofitClient.getInstance(context).getApi()
                .getchaptersharethemelist(token, body);
    }
}
