/*
 * Defines the roles for reporting a task action. The reply is a ReportActionBean, the type the
 * gift-code binding contract also returns, wrapped in BaseObjectBean in both Model and View.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.fuli.ReportActionBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface ReportActionContract {

    interface View extends BaseView {

        void onSuccessReportAction(BaseObjectBean<ReportActionBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<ReportActionBean>> reportaction(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void reportaction(Context context, String url, RequestBody requestBody);

    }

}
