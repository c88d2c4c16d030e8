/*
 * Retrieves user-center info through UseCcenterInfoModel and delivers the
 * BaseObjectBean<UserInfo>, or an error, to the attached view. A call shows loading, subscribes
 * once, and in both success and failure hides loading after notifying the view.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserCenterInfoContract;
import com.cydavan.mztool.model.UseCcenterInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户信息Presenter
 */
public class UserCenterInfoPresenter extends BasePresenter<UserCenterInfoContract.View>
    implements UserCenterInfoContract.Presenter {

  private UserCenterInfoContract.Model model;

  public UserCenterInfoPresenter() {
    // The model is fixed at construction; this class offers no way to replace it.
    this.model = new UseCcenterInfoModel();
  }

  /**
   * A detached view causes an early return, with no loading shown and no request made.
   */
  @Override public void getusercenterinfo(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.getusercenterinfo(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserInfo>>() {
          @Override public void accept(BaseObjectBean<UserInfo> userInfoBaseObjectBean)
              throws Exception {
            // Passes the full response to onSuccessUserCenterInfo before hiding loading.
            mView.onSuccessUserCenterInfo(userInfoBaseObjectBean);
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
