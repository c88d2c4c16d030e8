/*
 * Fetches book system data through the model as a BaseArrayBean and delivers it to the attached
 * view. The request is skipped without an attached view. The stream goes through
 * RxScheduler.Flo_io_main and is tied to the view by bindAutoDispose, while loading is shown
 * before the call and hidden after each outcome.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.book.BookSystemData;
import com.cydavan.mztool.contract.BookSystemDataContract;
import com.cydavan.mztool.model.BookSystemDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class BookSystemDataPresenter extends BasePresenter<BookSystemDataContract.View> implements BookSystemDataContract.Presenter {
    private BookSystemDataContract.Model model = new BookSystemDataModel();

    @Override
    public void getbooksystemdata(Context context, String url, RequestBody data) {
        // Returns before any loading state or network call when no view is attached.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getbooksystemdata(context,url,data)
                .compose(RxScheduler.<BaseArrayBean<BookSystemData>>Flo_io_main())
                .as(mView.<BaseArrayBean<BookSystemData>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BookSystemData>>() {
                    @Override
                    public void accept(BaseArrayBean<BookSystemData> bean) throws Exception {
                        mView.onSuccessBookSystemData(bean);
                        mView.hideLoading();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        // Failure hides loading just as success does, after the error has been
                        // passed on.
                        mView.hideLoading();
                    }
                });
    }
}
