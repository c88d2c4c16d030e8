/*
 * Declares the roles for the perfectusernickname request, which replies with a UserInfo in a
 * BaseObjectBean. Presenter and Model share parameters, and only Model returns the reply, as a
 * Flowable.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.user.UserInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface PerfectUserNickNameContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<UserInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<UserInfo>> perfectusernickname(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void perfectusernickname(Context context, String url, RequestBody requestBody);

    }

}
