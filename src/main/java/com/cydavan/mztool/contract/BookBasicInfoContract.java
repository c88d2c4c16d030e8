/*
 * Declares the roles for fetching book basic info. Unlike the object-reply contracts, the reply
 * here is a BaseArrayBean of BookBasicInfo, in both the Model's Flowable and the View callback.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.book.BookBasicInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BookBasicInfoContract {

    interface View extends BaseView {

        void onSuccessBookBasicInfo(BaseArrayBean<BookBasicInfo> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<BookBasicInfo>> getbookbasicinfo(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        /**
         * Returns nothing, unlike the Model method with the same parameters.
         */
        void getbookbasicinfo(Context context, String url, RequestBody requestBody);

    }

}
