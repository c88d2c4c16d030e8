/*
 * Defines View, Model and Presenter for getting OtherAccoutStatusInfo. The Model returns it as a
 * Flowable of a BaseObjectBean, and the Presenter mirrors the Model's parameters with a void
 * result.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.OtherAccoutStatusInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface OtherAccoutStatusContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<OtherAccoutStatusInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<OtherAccoutStatusInfo>> getotheraccoutstatus(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getotheraccoutstatus(Context context, String url, RequestBody requestBody);

    }

}
