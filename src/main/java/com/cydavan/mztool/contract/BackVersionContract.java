/*
 * Sets out View, Model and Presenter for the backversion request. Model and Presenter share one
 * parameter list, but only Model returns the reply, as a Flowable.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.BackVersionBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BackVersionContract {

    interface View extends BaseView {

        /**
         * Gets the BackVersionBean reply wrapped just as the Model emits it.
         */
        void onSuccessBackVersion(BaseObjectBean<BackVersionBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<BackVersionBean>> backversion(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void backversion(Context context, String url, RequestBody requestBody);

    }

}
