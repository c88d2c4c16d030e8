/*
 * Sends a password-reset request and reports the outcome to the attached view. The model returns a
 * reactive stream of BaseObjectBean<String>, which goes through RxScheduler.Flo_io_main and then
 * the view's bindAutoDispose converter, so the subscription ends with the view's lifecycle. The
 * view first gets showLoading, then exactly one of onSuccess or onError, then hideLoading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.contract.UserResetPWContract;
import com.cydavan.mztool.model.UserResetPWModel;
import com.cydavan.mztool.net.RxScheduler;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class UserResetPWPresenter extends BasePresenter<UserResetPWContract.View> implements UserResetPWContract.Presenter {

    private UserResetPWContract.Model model = new UserResetPWModel();

    @Override
    public void userresetpassword(Context ctx, String sign, RequestBody body){
        // With no attached view, mView cannot take the loading or result callbacks, so nothing is
        // requested.
        if (!isViewAttached()) return;
        mView.showLoading();

        // The presenter builds neither sign nor body; both go to the model unchanged.
        model.userresetpassword(ctx, sign, body)
                .compose(RxScheduler.<BaseObjectBean<String>>Flo_io_main())
                .as(mView.<BaseObjectBean<String>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<String>>() {
                    @Override
                    public void accept(BaseObjectBean<String> Bean) throws Exception {
                        // The view gets the whole bean, not just its String payload, so it decides
                        // how to read the result.
                        mView.onSuccess(Bean);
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
