/*
 * Fetches contact info through the model and hands the ContactInfo response to the view's generic
 * onSuccess. The call is skipped when no view is attached. Loading is shown before the request and
 * hidden on success or error, and the stream uses RxScheduler.Flo_io_main and the view's
 * bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.ContactInfo;
import com.cydavan.mztool.contract.ContactInfoContract;
import com.cydavan.mztool.model.ContactInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class ContactinfoPresenter extends BasePresenter<ContactInfoContract.View> implements ContactInfoContract.Presenter {
    private ContactInfoContract.Model model = new ContactInfoModel();
    @Override
    public void getcontactinfo(Context mContext, String url, RequestBody data) {
        // No loading state or request for a detached view.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getcontactinfo(mContext, url, data)
                .compose(RxScheduler.<BaseObjectBean<ContactInfo>>Flo_io_main())
                .as(mView.<BaseObjectBean<ContactInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<ContactInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<ContactInfo> bean) throws Exception {
                        // Delivered to the plain onSuccess callback, with loading hidden only
                        // after the view has handled it.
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
