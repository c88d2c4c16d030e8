/*
 * Declares the getwholeversioninfo call in three roles: the Model yields a Flowable of
 * BaseArrayBean<WholeVersionInfo>, an array wrapper, from a context, URL and request body, and the
 * Presenter takes the same three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.book.WholeVersionInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface WholeVersionInfoContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same array wrapper that the Model's Flowable emits.
         */
        void onSuccess(BaseArrayBean<WholeVersionInfo> baseBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseArrayBean<WholeVersionInfo>> getwholeversioninfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getwholeversioninfo(Context context, String url, RequestBody requestBody);

    }


}
