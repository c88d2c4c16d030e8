/*
 * Declares the getwholeversioninfochapter call in three roles: the Model yields a Flowable of
 * BaseObjectBean<WholeVersionInfoChapter> from a context, URL and request body, and the Presenter
 * takes the same three arguments but returns nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface WholeVersionInfoChapterContract {

    interface View extends BaseView {

        @Override
        void hideLoading();

        @Override
        void onError(Throwable throwable);

        /**
         * Receives the same WholeVersionInfoChapter wrapper that the Model's Flowable emits.
         */
        void onSuccessWholeVersionInfoChapter(BaseObjectBean<WholeVersionInfoChapter> baseBean);

        @Override
        void showLoading();

    }

    interface Model {

        Flowable<BaseObjectBean<WholeVersionInfoChapter>> getwholeversioninfochapter(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getwholeversioninfochapter(Context context, String url, RequestBody requestBody);

    }


}
