/*
 * Submits the user's nickname through the model and returns the resulting user info to the
 * attached view. perfectusernickname shows loading and calls the model with the supplied context,
 * token and body. It composes the stream with RxScheduler.Flo_io_main, converts it with the view's
 * bindAutoDispose and subscribes. Success delivers a UserInfo wrapper; both branches notify the
 * view and then hide loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.PerfectUserNickNameContract;
import com.cydavan.mztool.model.PerfectUserNickNameModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class PerfectUserNickNamePresenter extends BasePresenter<PerfectUserNickNameContract.View> implements PerfectUserNickNameContract.Presenter{

    /**
     * Constructed with the presenter and reused by each submission.
     */
    private PerfectUserNickNameContract.Model model = new PerfectUserNickNameModel();

    @Override
    public void perfectusernickname(Context context, String token, RequestBody jsonBody) {
        // Returns at once when no view is attached, so no submission is sent and no indicator
        // appears.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.perfectusernickname(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<UserInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<UserInfo> userInfoBaseObjectBean) throws Exception {
                        // The UserInfo wrapper is handed to onSuccess, then loading is hidden.
                        mView.onSuccess(userInfoBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed submission reaches onError, after which loading is hidden as
                        // well.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
