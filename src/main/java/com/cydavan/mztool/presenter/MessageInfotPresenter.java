/*
 * Requests message information through the model and gives the wrapped result to the attached
 * view. getmessageinfo shows loading, then asks the model for a stream using the supplied context,
 * token and body. It composes the stream with RxScheduler.Flo_io_main, converts it with the view's
 * bindAutoDispose and subscribes. Each consumer calls the view before hideLoading, so the view
 * handles the outcome while loading is still shown.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.MessageInfo;
import com.cydavan.mztool.contract.MessageInfoContract;
import com.cydavan.mztool.model.MessageInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class MessageInfotPresenter extends BasePresenter<MessageInfoContract.View> implements MessageInfoContract.Presenter{

    /**
     * Field-held model, shared by every call on this presenter.
     */
    private MessageInfoContract.Model model = new MessageInfoModel();

    @Override
    public void getmessageinfo(Context context, String token, RequestBody jsonBody) {
        // Returns before any request when no view is attached, because the steps below call mView
        // without checking it.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getmessageinfo(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<MessageInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<MessageInfo> messageInfoBaseObjectBean) throws Exception {
                        // Passes the MessageInfo wrapper to onSuccessMessageInfo, then hides
                        // loading.
                        mView.onSuccessMessageInfo(messageInfoBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error branch mirrors success: report the throwable, then hide
                        // loading.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
