/*
 * Defines View, Model and Presenter for getting a book's chapter list. The reply is a
 * ChangeBookChapterListInfo wrapped in a BaseObjectBean, in both the Model's Flowable and the View
 * callback.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.book.ChangeBookChapterListInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BookChapterListContract {

    interface View extends BaseView {

        /**
         * This is the only callback; this contract declares no failure method of its own.
         */
        void onSuccessBookChapterList(BaseObjectBean<ChangeBookChapterListInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<ChangeBookChapterListInfo>> getbookchapterlist(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getbookchapterlist(Context context, String url, RequestBody requestBody);

    }

}
