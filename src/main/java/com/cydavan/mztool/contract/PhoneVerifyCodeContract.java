/*
 * Sets the roles for requesting a phone verification code. The reply payload is a plain String
 * inside BaseObjectBean rather than a bean class, so no bean import is needed.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface PhoneVerifyCodeContract {

    interface View extends BaseView {

        void onSuccessGetPhoneVerifyCode(BaseObjectBean<String> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<String>> getphoneverifycode(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getphoneverifycode(Context context, String url, RequestBody requestBody);

    }

}
