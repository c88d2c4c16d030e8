/*
 * Declares the roles for fetching chapter share themes with IdeaShareThemeListBean as the item
 * type. The idea share theme contract returns the same bean, so both lists hold one kind of theme
 * entry.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface ChapterShareThemeListContract {

    interface View extends BaseView {

        void onSuccessChapterShareThemeList(BaseArrayBean<IdeaShareThemeListBean> bean);

    }

    interface Model {

        Flowable<BaseArrayBean<IdeaShareThemeListBean>> getchaptersharethemelist(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void getchaptersharethemelist(Context context, String url, RequestBody requestBody);

    }

}
