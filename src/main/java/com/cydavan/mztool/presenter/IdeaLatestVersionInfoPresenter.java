/*
 * Retrieves the latest version information through the model and gives it to the attached view.
 * getidealatestversioninfo shows loading and gets a stream from the model, passing context, token
 * and body straight on. It composes the stream with RxScheduler.Flo_io_main, converts it with the
 * view's bindAutoDispose and subscribes. The response is typed as a wrapper of IdeaUserInfo, and
 * either outcome ends with hideLoading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.contract.IdeaLatestVersionInfoContract;
import com.cydavan.mztool.model.IdeaLatestVersionInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class IdeaLatestVersionInfoPresenter extends BasePresenter<IdeaLatestVersionInfoContract.View> implements IdeaLatestVersionInfoContract.Presenter{

    /**
     * One model per presenter instance, made when the presenter is constructed.
     */
    private IdeaLatestVersionInfoContract.Model model = new IdeaLatestVersionInfoModel();

    @Override
    public void getidealatestversioninfo(Context context, String token, RequestBody jsonBody) {
        // The guard keeps the request and the loading indicator from starting when there is no
        // view to show them.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getidealatestversioninfo(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<IdeaUserInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<IdeaUserInfo> ideaUserInfoBaseObjectBean) throws Exception {
                        // Success reports the IdeaUserInfo wrapper to the view, then hides
                        // loading.
                        mView.onSuccessIdeaLatestVersionInfo(ideaUserInfoBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error goes to onError and the indicator is removed, matching the
                        // success path.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
