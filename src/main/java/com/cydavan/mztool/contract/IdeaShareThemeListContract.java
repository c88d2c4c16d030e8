/*
 * Declares the roles for fetching idea share themes as a BaseArrayBean of IdeaShareThemeListBean.
 * The chapter share contract uses the same item type under its own method names.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface IdeaShareThemeListContract {

    interface View extends BaseView {

        void onSuccessIdeaShareThemeList(BaseArrayBean<IdeaShareThemeListBean> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<IdeaShareThemeListBean>> getideasharethemelist(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        /**
         * Takes the same three arguments as the Model method but returns nothing.
         */
        void getideasharethemelist(Context context, String url, RequestBody requestBody);

    }

}
