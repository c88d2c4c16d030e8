/*
 * Declares the roles for the group data request. The reply is a BaseArrayBean of GroupDataInfo,
 * emitted by the Model's Flowable and taken by the View's onSuccess.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.GroupDataInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface GroupDataContract {

    interface View extends BaseView {

        void onSuccess(BaseArrayBean<GroupDataInfo> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<GroupDataInfo>> getqqgroupdata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getqqgroupdata(Context context, String url, RequestBody requestBody);

    }

}
