/*
 * Checks the status of another account through the model and passes the answer to the attached
 * view. getotheraccoutstatus shows loading and requests a stream with the given context, token and
 * body. It composes the stream with RxScheduler.Flo_io_main, converts it with the view's
 * bindAutoDispose and subscribes. The status comes back wrapped as OtherAccoutStatusInfo, and both
 * outcomes end by hiding loading once the view has been told.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.OtherAccoutStatusInfo;
import com.cydavan.mztool.contract.OtherAccoutStatusContract;
import com.cydavan.mztool.model.OtherAccoutStatusModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class OtherAccoutStatusPresenter extends BasePresenter<OtherAccoutStatusContract.View> implements OtherAccoutStatusContract.Presenter{

    /**
     * The presenter keeps one model for its whole life.
     */
    private OtherAccoutStatusContract.Model model = new OtherAccoutStatusModel();

    @Override
    public void getotheraccoutstatus(Context context, String token, RequestBody jsonBody) {
        // The early return keeps the request and the loading indicator tied to an attached view.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getotheraccoutstatus(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<OtherAccoutStatusInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<OtherAccoutStatusInfo> otherAccoutStatusInfoBaseObjectBean) throws Exception {
                        // The wrapped status goes to onSuccess before loading is removed.
                        mView.onSuccess(otherAccoutStatusInfoBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the throwable is forwarded and loading is removed, so the
                        // indicator never stays on after a finished request.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
