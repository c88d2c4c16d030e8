/*
 * Lays out the gift-code binding call. Its reply is a ReportActionBean, the same type the
 * report-action contract uses, so both calls return gifttype and giftdata in one shape.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.fuli.ReportActionBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BindUserGiftCodeContract {

    interface View extends BaseView {

        void onSuccess(BaseObjectBean<ReportActionBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<ReportActionBean>> bindusergiftcode(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void bindusergiftcode(Context context, String url, RequestBody requestBody);

    }

}
