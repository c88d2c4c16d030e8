/*
 * Declares the getversionlist call in three roles: the Model yields a Flowable of
 * BaseArrayBean<BookVersionInfo>, an array wrapper rather than an object wrapper, from a context,
 * URL and request body, and the Presenter takes the same arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.BookVersionInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface VersionListContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same array wrapper that the Model's Flowable emits.
         */
        void onSuccessVersionList(BaseArrayBean<BookVersionInfo> baseBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseArrayBean<BookVersionInfo>> getversionlist(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getversionlist(Context context, String url, RequestBody requestBody);

    }


}
