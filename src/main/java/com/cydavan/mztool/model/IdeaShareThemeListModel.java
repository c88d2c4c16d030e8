/*
 * Loads the idea share-theme list by forwarding the token and body to getideasharethemelist,
 * returning a BaseArrayBean of IdeaShareThemeListBean, the same element type as the chapter
 * variant.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.IdeaShareThemeListContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class IdeaShareThemeListModel implements IdeaShareThemeListContract.Model {

    @Override
    public Flowable<BaseArrayBean<IdeaShareThemeListBean>> getideasharethemelist(Context context, String token, RequestBody body) {
        // Pure delegation, so the subscriber owns threading and failure handling.
        return RetrofitClient.getInstance(context).getApi()
                .getideasharethemelist(token, body);
    }
}
