/*
 * Requests the app version-check result from the model and passes it to the attached view, showing
 * a loading state while it runs. Nothing happens when no view is attached. The response goes
 * through RxScheduler.Flo_io_main and is bound to the view with bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.contract.AppUpdateInfoContract;
import com.cydavan.mztool.model.AppUpdateInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * App版本更新信息
 */

public class AppUpdateInfoPresenter extends BasePresenter<AppUpdateInfoContract.View> implements AppUpdateInfoContract.Presenter {
    /**
     * One model per presenter; every request goes through it.
     */
    private AppUpdateInfoContract.Model model = new AppUpdateInfoModel();

    @Override
    public void checkversionup(Context context, String url, RequestBody data) {
        // Returning before showLoading means a detached view is never put into a loading state.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.checkversionup(context, url, data)
                .compose(RxScheduler.<BaseObjectBean<CheckVersionUpBean>>Flo_io_main())
                .as(mView.<BaseObjectBean<CheckVersionUpBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<CheckVersionUpBean>>() {
                    @Override
                    public void accept(BaseObjectBean<CheckVersionUpBean> bean) throws Exception {
                        mView.onSuccessAppUpdate(bean);
                        // The success and error callbacks each end with hideLoading, pairing it
                        // with the showLoading above.
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
