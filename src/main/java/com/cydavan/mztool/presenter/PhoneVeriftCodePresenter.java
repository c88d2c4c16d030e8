/*
 * Requests a phone verification code through the model and tells the attached view the outcome.
 * getphoneverifycode shows loading, asks the model for a stream and composes it with
 * RxScheduler.Flo_io_main. It converts the stream with the view's bindAutoDispose and subscribes.
 * The response is a wrapper around a String, and both consumers report to the view and then hide
 * loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.contract.PhoneVerifyCodeContract;
import com.cydavan.mztool.model.PhoneVerifyCodeModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class PhoneVeriftCodePresenter extends BasePresenter<PhoneVerifyCodeContract.View> implements PhoneVerifyCodeContract.Presenter {

    /**
     * One model instance per presenter, shared by every code request.
     */
    private PhoneVerifyCodeContract.Model model = new PhoneVerifyCodeModel();

    @Override
    public void getphoneverifycode(Context context, String token, RequestBody jsonBody) {
        // With no attached view the method returns before showLoading, so no code is requested.
        if (!isViewAttached()){
            return;
        }
        mView.showLoading();
        model.getphoneverifycode(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<String>>() {
                    @Override
                    public void accept(BaseObjectBean<String> stringBaseObjectBean) {
                        // The String wrapper is passed on whole; the view decides what to do with
                        // it.
                        mView.onSuccessGetPhoneVerifyCode(stringBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable){
                        // Errors are reported and loading is hidden, the same order as the success
                        // branch.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
