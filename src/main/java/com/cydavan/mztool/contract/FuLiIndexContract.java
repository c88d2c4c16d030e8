/*
 * Defines View, Model and Presenter for loading the FuLiIndexBean reply. The Model yields it as a
 * Flowable, the Presenter call is void, and onSuccessFuLiIndex accepts the same wrapper.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.fuli.FuLiIndexBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface FuLiIndexContract {

    interface View extends BaseView {

        void onSuccessFuLiIndex(BaseObjectBean<FuLiIndexBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<FuLiIndexBean>> getfuliindex(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getfuliindex(Context context, String url, RequestBody requestBody);

    }

}
