/*
 * Sends the userregister request through UserRegisterModel and reports the resulting
 * BaseObjectBean<UserInfo>, or the error, to the attached view. One model instance is created in
 * the constructor. A call guards on attachment, shows loading, subscribes, and hides loading after
 * either callback.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserRegisterContract;
import com.cydavan.mztool.model.UserRegisterModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户注册 Presenter
 */
public class UserRegisterPresenter extends BasePresenter<UserRegisterContract.View>
    implements UserRegisterContract.Presenter {

  private UserRegisterContract.Model model;

  public UserRegisterPresenter() {
    model = new UserRegisterModel();
  }

  /**
   * A detached view gives an early return, so no request is made and no loading is shown.
   */
  @Override public void userregister(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.userregister(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserInfo>>() {
          @Override public void accept(BaseObjectBean<UserInfo> userInfoBaseObjectBean)
              throws Exception {
            // Delivers the UserInfo wrapper to the view's generic onSuccess rather than to a
            // callback named for registration.
            mView.onSuccess(userInfoBaseObjectBean);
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
