/*
 * Asks the model to run the backversion request and delivers the result to the attached view,
 * showing loading until it finishes. The call is skipped when no view is attached. The stream goes
 * through RxScheduler.Flo_io_main and is tied to the view through bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.BackVersionBean;
import com.cydavan.mztool.contract.BackVersionContract;
import com.cydavan.mztool.model.BackVersionModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class BackVersionPresenter extends BasePresenter<BackVersionContract.View> implements BackVersionContract.Presenter {
    private BackVersionContract.Model model = new BackVersionModel();
    @Override
    public void backversion(Context context, String url, RequestBody data) {
        // Checked first so that showLoading and the subscription run only for an attached view.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.backversion(context,url,data)
                .compose(RxScheduler.<BaseObjectBean<BackVersionBean>>Flo_io_main())
                .as(mView.<BaseObjectBean<BackVersionBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<BackVersionBean>>() {
                    @Override
                    public void accept(BaseObjectBean<BackVersionBean> bean) throws Exception {
                        mView.onSuccessBackVersion(bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        // The view is told of the error before loading is hidden, just as success
                        // hides it after onSuccessBackVersion.
                        mView.hideLoading();
                    }
                });
    }
}
