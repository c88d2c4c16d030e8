/*
 * Fetches MaZiTai data through the model and reports it to the attached view. getmazitaidata shows
 * loading and calls the model with the given context, token and body. It composes the returned
 * stream with RxScheduler.Flo_io_main, converts it with the view's bindAutoDispose and subscribes.
 * The success consumer and the error consumer both notify the view and then hide loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.mzt.MaZiTaiDataBean;
import com.cydavan.mztool.contract.MaZiTaiDataContract;
import com.cydavan.mztool.model.MaZiTaiDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class MaZiTaiDataPresenter extends BasePresenter<MaZiTaiDataContract.View> implements MaZiTaiDataContract.Presenter{

    /**
     * Created once per presenter and reused by each getmazitaidata call.
     */
    private MaZiTaiDataContract.Model model = new MaZiTaiDataModel();

    @Override
    public void getmazitaidata(Context context, String token, RequestBody jsonBody) {
        // Without an attached view the method exits early, so the indicator is never turned on.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.getmazitaidata(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<MaZiTaiDataBean>>() {
                    @Override
                    public void accept(BaseObjectBean<MaZiTaiDataBean> maZiTaiDataBeanBaseObjectBean) throws Exception {
                        // The view receives the wrapped MaZiTaiDataBean, then loading is turned
                        // off.
                        mView.onSuccessMaZiTaiData(maZiTaiDataBeanBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are passed to onError, and loading is turned off here as well.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
