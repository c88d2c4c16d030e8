/*
 * Fetches the version list for the attached view and passes the result back. The model's stream of
 * BaseArrayBean<BookVersionInfo> goes through RxScheduler.Flo_io_main and is tied to the view's
 * lifecycle by bindAutoDispose. The view sees showLoading, then either onSuccessVersionList or
 * onError, then hideLoading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.contract.VersionListContract;
import com.cydavan.mztool.model.VersionListModel;
import com.cydavan.mztool.net.RxScheduler;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class VersionListPresenter extends BasePresenter<VersionListContract.View> implements VersionListContract.Presenter {

    private VersionListContract.Model model = new VersionListModel();

    @Override
    public void getversionlist(Context ctx, String sign, RequestBody body){
        // Returning here when no view is attached means no request starts and no loading indicator
        // is left showing.
        if (!isViewAttached()) return;
        mView.showLoading();

        model.getversionlist(ctx, sign, body)
                .compose(RxScheduler.<BaseArrayBean<BookVersionInfo>>Flo_io_main())
                .as(mView.<BaseArrayBean<BookVersionInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseArrayBean<BookVersionInfo>>() {
                    @Override
                    public void accept(BaseArrayBean<BookVersionInfo> Bean) throws Exception {
                        // This uses a list-specific callback instead of the generic onSuccess, so
                        // the view can tell this array result apart from its other results.
                        mView.onSuccessVersionList(Bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path also calls hideLoading, so a failed request still clears
                        // the loading state.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
