/*
 * Fetches splash data through a SplashModel and hands the wrapped SplashInfo, or the failure, to
 * the attached view. Each call runs four steps in order: the attachment guard, showLoading, one
 * subscription, and a callback that ends by hiding loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.SplashInfo;
import com.cydavan.mztool.contract.SplashContract;
import com.cydavan.mztool.model.SplashModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: Spalsh数据获取  Presenter
 */
public class SplashPresenter extends BasePresenter<SplashContract.View>
    implements SplashContract.Presenter {

  private SplashContract.Model model;

  public SplashPresenter() {
    model = new SplashModel();
  }

  /**
   * A detached view means an early return, so no request is sent. The subscription is tied to the
   * scope returned by the view's bindAutoDispose.
   */
  @Override public void getsplashdata(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.getsplashdata(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<SplashInfo>>() {

          @Override public void accept(BaseObjectBean<SplashInfo> splashInfoBaseObjectBean)
              throws Exception {

            // Delivers to the view's generic onSuccess rather than to a callback named for this
            // request.
            mView.onSuccess(splashInfoBaseObjectBean);
            mView.hideLoading();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            mView.onError(throwable);
            mView.hideLoading();
          }
        });
  }
}
