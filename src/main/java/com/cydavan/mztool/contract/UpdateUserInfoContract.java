/*
 * Declares the user-info update request in three roles: the Model yields a Flowable of a single
 * UserInfo reply, the Presenter takes context, url and body, and the View gets the updated reply.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.user.UserInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface UpdateUserInfoContract {

    interface View extends BaseView {

        void onSuccessUpdateUserInfo(BaseObjectBean<UserInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<UserInfo>> updateuserinfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void updateuserinfo(Context context, String url, RequestBody requestBody);

    }

}
