/*
 * Sends the userbindphone request through UserBindPhoneModel, whose response carries only a String
 * payload. The presenter guards on an attached view, shows loading and subscribes. In either
 * callback it notifies the view first and hides loading second.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.contract.UserBindPhoneContract;
import com.cydavan.mztool.model.UserBindPhoneModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户绑定手机   Presenter
 */
public class UserBindPhonePresenter extends BasePresenter<UserBindPhoneContract.View>
    implements UserBindPhoneContract.Presenter {

  private UserBindPhoneContract.Model model;

  public UserBindPhonePresenter() {
    model = new UserBindPhoneModel();
  }

  /**
   * Returns before creating any request when no view is attached. In that case loading is never
   * shown, so there is nothing to hide.
   */
  @Override public void userbindphone(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.userbindphone(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<String>>() {
          @Override public void accept(BaseObjectBean<String> stringBaseObjectBean) throws Exception {
            // The String-wrapped result goes to the view's generic onSuccess, not to a
            // request-specific method.
            mView.onSuccess(stringBaseObjectBean);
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
