/*
 * Loads group data as a list wrapper and delivers it to the attached view. getqqgroupdata shows
 * loading and requests a stream from the model with the token and body unchanged. It composes the
 * stream with RxScheduler.Flo_io_main, converts it with the view's bindAutoDispose and subscribes.
 * Success and failure each notify the view, then hide loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.GroupDataInfo;
import com.cydavan.mztool.contract.GroupDataContract;
import com.cydavan.mztool.model.GroupDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class GroupDataPresenter extends BasePresenter<GroupDataContract.View> implements GroupDataContract.Presenter{

    /**
     * Single model instance per presenter, reused for every request.
     */
    private GroupDataContract.Model model = new GroupDataModel();

    @Override
    public void getqqgroupdata(Context context, String token, RequestBody jsonBody) {
        // Skips the whole request while no view is attached, so showLoading and the callbacks
        // never touch a missing view.
        if (!isViewAttached()){
            return;
        }
        mView.showLoading();
        model.getqqgroupdata(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView .bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<GroupDataInfo>>() {
                    @Override
                    public void accept(BaseArrayBean<GroupDataInfo> groupDataInfoBaseArrayBean) {
                        // Hands the array wrapper to the generic onSuccess, then clears the
                        // loading state.
                        mView.onSuccess(groupDataInfoBaseArrayBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)  {
                        // Errors clear the loading state as well, after the view is told.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
