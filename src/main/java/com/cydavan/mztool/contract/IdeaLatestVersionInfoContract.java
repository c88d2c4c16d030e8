/*
 * Sets out the roles for the idea latest-version request. The reply type carried by both the
 * Model's Flowable and the View callback is an IdeaUserInfo inside a BaseObjectBean, while the
 * Presenter call returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface IdeaLatestVersionInfoContract {

    interface View extends BaseView {

        void onSuccessIdeaLatestVersionInfo(BaseObjectBean<IdeaUserInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<IdeaUserInfo>> getidealatestversioninfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getidealatestversioninfo(Context context, String url, RequestBody requestBody);

    }

}
