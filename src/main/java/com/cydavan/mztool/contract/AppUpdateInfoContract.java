/*
 * Pairs a Model call that yields a Flowable of the version-update reply with a void Presenter call
 * that takes the same context, url and body.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.CheckVersionUpBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface AppUpdateInfoContract {

    interface View extends BaseView {

        /**
         * Receives the same wrapped type that the Model's Flowable emits.
         */
        void onSuccessAppUpdate(BaseObjectBean<CheckVersionUpBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<CheckVersionUpBean>> checkversionup(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void checkversionup(Context context, String url, RequestBody requestBody);

    }

}
