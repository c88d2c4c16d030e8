/*
 * Declares the getusercenterinfo call in three roles: the Model yields a Flowable of
 * BaseObjectBean<UserInfo> from a context, URL and request body, and the Presenter takes the same
 * three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.user.UserInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserCenterInfoContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same UserInfo wrapper that the Model's Flowable emits.
         */
        void onSuccessUserCenterInfo(BaseObjectBean<UserInfo> stringBaseObjectBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<UserInfo>> getusercenterinfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getusercenterinfo(Context context, String url, RequestBody requestBody);

    }

}
