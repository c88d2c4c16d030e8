/*
 * Declares the getusergoldlog call in three roles: the Model yields a Flowable of
 * BaseObjectBean<UserGoldLogBean> from a context, URL and request body, and the Presenter takes
 * the same three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.fuli.UserGoldLogBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UserGoldLogContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same UserGoldLogBean wrapper that the Model's Flowable emits.
         */
        void onSuccessUserGoldLog(BaseObjectBean<UserGoldLogBean> stringBaseObjectBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<UserGoldLogBean>> getusergoldlog(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getusergoldlog(Context context, String url, RequestBody requestBody);

    }

}
