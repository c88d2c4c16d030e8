/*
 * Lays out the roles for loading the message list. Although it is a list, the reply is one
 * MessageListBean inside a BaseObjectBean rather than a BaseArrayBean.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.MessageListBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface MyMessageListContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<MessageListBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<MessageListBean>> getmymessagelist(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getmymessagelist(Context context, String url, RequestBody requestBody);

    }

}
