/*
 * Declares the userbindphone call in three roles: the Model yields a Flowable of
 * BaseObjectBean<String> from a context, URL and request body, and the Presenter takes the same
 * three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserBindPhoneContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same BaseObjectBean<String> wrapper that the Model's Flowable emits.
         */
        void onSuccess(BaseObjectBean<String> stringBaseObjectBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<String>> userbindphone(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void userbindphone(Context context, String url, RequestBody requestBody);

    }


}
