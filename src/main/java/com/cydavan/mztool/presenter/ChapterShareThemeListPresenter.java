/*
 * Requests the chapter share theme list from the model and passes the IdeaShareThemeListBean array
 * response to the attached view. Nothing runs without an attached view. Loading is shown first and
 * hidden in both the success and error callbacks, with the subscription passed through
 * RxScheduler.Flo_io_main and bound by bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.ChapterShareThemeListContract;
import com.cydavan.mztool.model.ChapterShareThemeListModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class ChapterShareThemeListPresenter extends BasePresenter<ChapterShareThemeListContract.View> implements ChapterShareThemeListContract.Presenter {
    /**
     * Single model instance per presenter, created when the presenter is built.
     */
    private ChapterShareThemeListContract.Model model = new ChapterShareThemeListModel();
    @Override
    public void getchaptersharethemelist(Context context, String url, RequestBody data) {
        // The attach check comes before showLoading, so a detached view is never shown loading.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getchaptersharethemelist(context,url,data)
                .compose(RxScheduler.<BaseArrayBean<IdeaShareThemeListBean>>Flo_io_main())
                .as(mView.<BaseArrayBean<IdeaShareThemeListBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<IdeaShareThemeListBean>>() {
                    @Override
                    public void accept(BaseArrayBean<IdeaShareThemeListBean> bean) throws Exception {
                        mView.onSuccessChapterShareThemeList(bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        // Error delivery is followed by hideLoading, mirroring the success path's
                        // order.
                        mView.hideLoading();
                    }
                });
    }
}
