/*
 * Groups the three roles of the statistical-data request: a Model returns the server reply as a
 * Flowable, a Presenter takes the same context, url and request body, and a View receives the
 * parsed single-object reply.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.StatisticalData;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface StatisticalDataContract {

    interface View extends BaseView {

        void onSuccessStatisticalData(BaseObjectBean<StatisticalData> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<StatisticalData>> getstatisticaldata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getstatisticaldata(Context context, String url, RequestBody requestBody);

    }

}
