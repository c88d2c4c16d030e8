/*
 * Requests the Gzh QR code data through the model and passes the response to the attached view.
 * getfuligzhqrcode shows loading, then gets a stream from the model. It composes the stream with
 * RxScheduler.Flo_io_main, converts it with the view's bindAutoDispose and subscribes. Each of the
 * two consumers reports to the view before hiding loading, so the indicator stays up until the
 * view has reacted.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.fuli.GzhQrcodeBean;
import com.cydavan.mztool.contract.GzhQrcodeContract;
import com.cydavan.mztool.model.GzhQrcodeModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class GzhQrcodePresenter extends BasePresenter<GzhQrcodeContract.View> implements GzhQrcodeContract.Presenter{

    /**
     * Created with the presenter; all calls go through this one model.
     */
    private GzhQrcodeContract.Model model = new GzhQrcodeModel();

    @Override
    public void getfuligzhqrcode(Context context, String token, RequestBody jsonBody) {
        // No attached view means no request and no loading indicator.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getfuligzhqrcode(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<GzhQrcodeBean>>() {
                    @Override
                    public void accept(BaseObjectBean<GzhQrcodeBean> gzhQrcodeBeanBaseObjectBean) throws Exception {
                        // The wrapper goes to the view unchanged, followed by hideLoading.
                        mView.onSuccessGzhQrcode(gzhQrcodeBeanBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the throwable is forwarded as is and loading is hidden.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
