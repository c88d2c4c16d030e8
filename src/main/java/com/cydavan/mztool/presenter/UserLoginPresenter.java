/*
 * Performs the userlogin request through UserLoginModel and returns the BaseObjectBean<UserInfo>,
 * or the error, to the attached view. The single model instance comes from the constructor. Each
 * call guards, shows loading, subscribes, and hides loading after notifying the view.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserLoginContract;
import com.cydavan.mztool.model.UserLoginModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description:用户登录 Presenter
 */
public class UserLoginPresenter extends BasePresenter<UserLoginContract.View>
    implements UserLoginContract.Presenter {

  private UserLoginContract.Model model;

  public UserLoginPresenter() {
    model = new UserLoginModel();
  }

  /**
   * Returns early while detached, so no request or indicator is produced. Params go to the model
   * as given.
   */
  @Override public void userlogin(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.userlogin(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserInfo>>() {
          @Override public void accept(BaseObjectBean<UserInfo> userInfoBaseObjectBean)
              throws Exception {
            // onSuccessUserLogin runs while loading is still shown; hideLoading comes after it.
            mView.onSuccessUserLogin(userInfoBaseObjectBean);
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
