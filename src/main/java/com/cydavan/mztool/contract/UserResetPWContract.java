/*
 * Declares the userresetpassword call in three roles: the Model yields a Flowable of
 * BaseObjectBean<String> from a context, URL and request body, and the Presenter takes the same
 * three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserResetPWContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same String wrapper that the Model's Flowable emits.
         */
        void onSuccess(BaseObjectBean<String> baseBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<String>> userresetpassword(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void userresetpassword(Context context, String url, RequestBody requestBody);

    }


}
