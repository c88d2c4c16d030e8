/*
 * Defines the three roles for the getmazitaidata request. Its reply is a MaZiTaiDataBean wrapped
 * in a BaseObjectBean, both in the Model's Flowable and in onSuccessMaZiTaiData.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.mzt.MaZiTaiDataBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface MaZiTaiDataContract {

    interface View extends BaseView {

        void onSuccessMaZiTaiData(BaseObjectBean<MaZiTaiDataBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<MaZiTaiDataBean>> getmazitaidata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getmazitaidata(Context context, String url, RequestBody requestBody);

    }

}
