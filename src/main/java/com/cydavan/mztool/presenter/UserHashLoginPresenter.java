/*
 * Runs the userhashlogin request through UserHashLoginModel and hands the String-wrapped response,
 * or the error, to the attached view. The constructor creates the model once. Each call checks
 * attachment, shows loading, subscribes, and hides loading after whichever callback fires.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.contract.UserHashLoginContract;
import com.cydavan.mztool.model.UserHashLoginModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户秒登 Presenter
 */
public class UserHashLoginPresenter extends BasePresenter<UserHashLoginContract.View>
    implements UserHashLoginContract.Presenter {

  private UserHashLoginContract.Model model;

  public UserHashLoginPresenter() {
    this.model = new UserHashLoginModel();
  }

  /**
   * Does nothing when no view is attached. Otherwise the method and params are passed to the model
   * unchanged.
   */
  @Override public void userhashlogin(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.userhashlogin(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<String>>() {
          @Override public void accept(BaseObjectBean<String> stringBaseObjectBean) throws Exception {
            // The result goes to onSuccessUserHashLogin before loading is hidden.
            mView.onSuccessUserHashLogin(stringBaseObjectBean);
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
