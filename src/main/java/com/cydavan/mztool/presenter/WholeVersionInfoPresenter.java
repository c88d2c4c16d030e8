/*
 * Requests whole-version information and sends it to the attached view. The model's stream of
 * BaseArrayBean<WholeVersionInfo> goes through RxScheduler.Flo_io_main, and bindAutoDispose links
 * the subscription to the view's lifecycle. The view receives showLoading, then onSuccess or
 * onError, then hideLoading, and nothing at all when it is not attached.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.contract.WholeVersionInfoContract;
import com.cydavan.mztool.model.WholeVersionInfoModel;
import com.cydavan.mztool.net.RxScheduler;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class WholeVersionInfoPresenter extends BasePresenter<WholeVersionInfoContract.View> implements WholeVersionInfoContract.Presenter {

    private WholeVersionInfoContract.Model model = new WholeVersionInfoModel();

    @Override
    public void getwholeversioninfo(Context ctx, String sign, RequestBody body){
        // Nothing runs without an attached view, because every later step calls mView.
        if (!isViewAttached()) return;
        mView.showLoading();

        model.getwholeversioninfo(ctx, sign, body)
                .compose(RxScheduler.<BaseArrayBean<WholeVersionInfo>>Flo_io_main())
                .as(mView.<BaseArrayBean<WholeVersionInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<WholeVersionInfo>>() {
                    @Override
                    public void accept(BaseArrayBean<WholeVersionInfo> Bean) throws Exception {
                        // The generic onSuccess callback receives the full array bean, so the view
                        // must tell this result apart from others by its type.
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
