/*
 * Declares the book system data request. Model returns a Flowable of a BaseArrayBean of
 * BookSystemData, Presenter mirrors its parameters without a return value, and View takes the
 * array reply.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.book.BookSystemData;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BookSystemDataContract {

    interface View extends BaseView {

        void onSuccessBookSystemData(BaseArrayBean<BookSystemData> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<BookSystemData>> getbooksystemdata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getbooksystemdata(Context context, String url, RequestBody requestBody);

    }

}
