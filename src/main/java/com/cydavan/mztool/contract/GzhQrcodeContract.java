/*
 * Lays out the roles for requesting the GzhQrcodeBean reply. Model returns it in a Flowable,
 * Presenter takes matching arguments without returning anything, and View accepts it in
 * onSuccessGzhQrcode.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.fuli.GzhQrcodeBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface GzhQrcodeContract {

    interface View extends BaseView {

        void onSuccessGzhQrcode(BaseObjectBean<GzhQrcodeBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<GzhQrcodeBean>> getfuligzhqrcode(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getfuligzhqrcode(Context context, String url, RequestBody requestBody);

    }

}
