/*
 * Fetches book basic info through the model as a BaseArrayBean, an array-style response, and gives
 * it to the attached view. Loading is shown for the request and hidden on either outcome. The work
 * runs only with an attached view and goes through RxScheduler.Flo_io_main with bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.book.BookBasicInfo;
import com.cydavan.mztool.contract.BookBasicInfoContract;
import com.cydavan.mztool.model.BookBasicInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class BookBasicInfoPresenter extends BasePresenter<BookBasicInfoContract.View> implements BookBasicInfoContract.Presenter {
    private BookBasicInfoContract.Model model = new BookBasicInfoModel();

    @Override
    public void getbookbasicinfo(Context context, String url, RequestBody data) {
        // No request and no loading state when the view is detached.
        if(!isViewAttached()) return;
        mView.showLoading();
        model.getbookbasicinfo(context,url,data)
                .compose(RxScheduler.<BaseArrayBean<BookBasicInfo>>Flo_io_main())
                .as(mView.<BaseArrayBean<BookBasicInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BookBasicInfo>>() {
                    @Override
                    public void accept(BaseArrayBean<BookBasicInfo> bean) throws Exception {
                        mView.onSuccessBookBasicInfo(bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        // Errors are reported first, then loading is cleared, matching the success
                        // order.
                        mView.hideLoading();
                    }
                });
    }
}
