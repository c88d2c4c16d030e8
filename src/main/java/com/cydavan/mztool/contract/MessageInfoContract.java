/*
 * Declares the roles for getting message info. Model returns a Flowable of the wrapped
 * MessageInfo, Presenter has the same three parameters and no result, and View takes the reply.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.MessageInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface MessageInfoContract {

    interface View extends BaseView {

        void onSuccessMessageInfo(BaseObjectBean<MessageInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<MessageInfo>> getmessageinfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getmessageinfo(Context context, String url, RequestBody requestBody);

    }

}
