/*
 * Sends the gift-code binding request through the model and passes the reply, typed as
 * ReportActionBean, to the view's generic onSuccess. The call is skipped when no view is attached.
 * The stream uses RxScheduler.Flo_io_main and bindAutoDispose, and hides loading on both success
 * and error.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.contract.BindUserGiftCodeContract;
import com.cydavan.mztool.model.BindUserGiftCodeModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class BindUserGiftCodePresenter extends BasePresenter<BindUserGiftCodeContract.View> implements BindUserGiftCodeContract.Presenter {
    private BindUserGiftCodeContract.Model model = new BindUserGiftCodeModel();

    @Override
    public void bindusergiftcode(Context context, String url, RequestBody data) {
        // Returning before showLoading leaves a detached view untouched.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.bindusergiftcode(context,url,data)
                .compose(RxScheduler.<BaseObjectBean<ReportActionBean>>Flo_io_main())
                .as(mView.<BaseObjectBean<ReportActionBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<ReportActionBean>>() {
                    @Override
                    public void accept(BaseObjectBean<ReportActionBean> bean) throws Exception {
                        // This reply goes to the plain onSuccess callback, not to a method named
                        // for the action.
                        mView.onSuccess(bean);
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
