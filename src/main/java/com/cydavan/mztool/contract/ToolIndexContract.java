/*
 * Declares the tool-index request in three roles: the Model yields a Flowable of an array reply,
 * the Presenter accepts the same context, url and body, and the View gets the list through
 * onSuccessToolIndex.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.ToolIndexBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface ToolIndexContract {

    interface View extends BaseView {

        void onSuccessToolIndex(BaseArrayBean<ToolIndexBean> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<ToolIndexBean>> gettoolindex(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void gettoolindex(Context context, String url, RequestBody requestBody);

    }

}
