package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.MessageListBean;
import com.cydavan.mztool.contract.MyMessageListContract;
import com.cydavan.mztool.model.MyMessageListModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class MyMessageListPresenter extends BasePresenter<MyMessageListContract.View> implements MyMessageListContract.Presenter{

    /**
     * A single model made with the presenter handles every request.
     */
    private MyMessageListContract.Model model = new MyMessageListModel();

    @Override
    public void getmymessagelist(Context context, String token, RequestBody jsonBody) {
        // Fetches the current user's message list through the model and delivers it to the
        // attached view. getmymessagelist shows loading, gets the model's stream, composes it with
        // RxScheduler.Flo_io_main and converts it with the view's bindAutoDispose. It then
        // subscribes with a result consumer and an error consumer. Both consumers report to the
        // view and then hide loading, which closes the showLoading call made at the start.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getmymessagelist(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<MessageListBean>>() {
                    @Override
                    public void accept(BaseObjectBean<MessageListBean> messageListBeanBaseObjectBean) throws Exception {
                        // The result goes to the generic onSuccess as a whole wrapper, then
                        // loading is hidden.
                        mView.onSuccess(messageListBeanBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors reach onError and loading is hidden afterwards.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
