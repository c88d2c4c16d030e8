/*
 * Loads the share-theme list as an array wrapper and delivers it to the attached view.
 * getideasharethemelist shows loading and obtains the model's stream. It composes that stream with
 * RxScheduler.Flo_io_main, converts it with the view's bindAutoDispose and subscribes with a
 * result consumer and an error consumer. Both consumers end by hiding loading, so every request
 * that starts also closes the indicator.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.IdeaShareThemeListContract;
import com.cydavan.mztool.model.IdeaShareThemeListModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class IdeaShareThemeListPresenter extends BasePresenter<IdeaShareThemeListContract.View> implements IdeaShareThemeListContract.Presenter{

    /**
     * The model is a field, so repeated calls share one model object.
     */
    private IdeaShareThemeListContract.Model model = new IdeaShareThemeListModel();

    @Override
    public void getideasharethemelist(Context context, String token, RequestBody jsonBody) {
        // Nothing is requested or shown unless a view is attached.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getideasharethemelist(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<IdeaShareThemeListBean>>() {
                    @Override
                    public void accept(BaseArrayBean<IdeaShareThemeListBean> baseArrayBean) throws Exception {
                        // The whole array wrapper is handed over; the view decides how to read the
                        // list, including an empty one.
                        mView.onSuccessIdeaShareThemeList(baseArrayBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the view is notified and loading is hidden, the same order as
                        // on success.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
