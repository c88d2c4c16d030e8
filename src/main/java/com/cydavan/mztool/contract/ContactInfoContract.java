/*
 * Sets the three roles for getting support contact details. The Model's Flowable and the View's
 * onSuccess both carry a BaseObjectBean of ContactInfo, and the Presenter call returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.user.ContactInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface ContactInfoContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<ContactInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<ContactInfo>> getcontactinfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getcontactinfo(Context context, String url, RequestBody requestBody);

    }

}
