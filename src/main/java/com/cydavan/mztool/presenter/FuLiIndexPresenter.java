/*
 * Fetches the FuLi index data through the model and hands it to the attached view. getfuliindex
 * turns on the loading indicator and asks the model for a stream. It composes that stream with
 * RxScheduler.Flo_io_main, converts it with the view's bindAutoDispose and subscribes. Both the
 * result consumer and the error consumer call the view first and then hide loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.fuli.FuLiIndexBean;
import com.cydavan.mztool.contract.FuLiIndexContract;
import com.cydavan.mztool.model.FuLiIndexModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class FuLiIndexPresenter extends BasePresenter<FuLiIndexContract.View> implements FuLiIndexContract.Presenter{

    /**
     * Each presenter owns one model instance, created at construction and shared by all calls.
     */
    private FuLiIndexContract.Model model = new FuLiIndexModel();

    @Override
    public void getfuliindex(Context context, String token, RequestBody jsonBody) {
        // Returns before showing loading when no view is attached, because every later step calls
        // mView.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getfuliindex(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<FuLiIndexBean>>() {
                    @Override
                    public void accept(BaseObjectBean<FuLiIndexBean> fuLiIndexBeanBaseObjectBean) throws Exception {
                        // The full wrapper is passed through unchanged, so the view reads any
                        // status fields itself.
                        mView.onSuccessFuLiIndex(fuLiIndexBeanBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path also hides loading, which pairs it with the showLoading
                        // above.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
