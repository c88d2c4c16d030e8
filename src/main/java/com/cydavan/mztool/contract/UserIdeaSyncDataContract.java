/*
 * Declares the getuserideasyncdata call in three roles: the Model yields a Flowable of
 * BaseObjectBean<UserIdeaSyncDataInfo> from a context, URL and request body, and the Presenter
 * takes the same three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserIdeaSyncDataContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same UserIdeaSyncDataInfo wrapper that the Model's Flowable emits.
         */
        void onSuccessUserIdeaSyncDataInfo(BaseObjectBean<UserIdeaSyncDataInfo> stringBaseObjectBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<UserIdeaSyncDataInfo>> getuserideasyncdata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getuserideasyncdata(Context context, String url, RequestBody requestBody);

    }

}
