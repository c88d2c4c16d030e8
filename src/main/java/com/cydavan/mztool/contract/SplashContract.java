/*
 * Declares the roles for loading splash data. The Model's Flowable and the View's onSuccess carry
 * a SplashInfo in a BaseObjectBean, and the Presenter call takes the same inputs and returns
 * nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.SplashInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface SplashContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<SplashInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<SplashInfo>> getsplashdata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getsplashdata(Context context, String url, RequestBody requestBody);

    }

}
