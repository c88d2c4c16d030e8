/*
 * Declares the getuserprovedata call in three roles: the Model yields a Flowable of
 * BaseObjectBean<UserProveData> from a context, URL and request body, and the Presenter takes the
 * same three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.user.UserProveData;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserProveDataContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same UserProveData wrapper that the Model's Flowable emits.
         */
        void onSuccessUserProveData(BaseObjectBean<UserProveData> stringBaseObjectBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<UserProveData>> getuserprovedata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getuserprovedata(Context context, String url, RequestBody requestBody);

    }

}
