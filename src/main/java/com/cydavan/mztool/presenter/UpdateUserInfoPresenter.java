/*
 * Submits a user-info update through UpdateUserInfoModel. It reports the returned UserInfo
 * wrapper, or the failure, to the attached view. Each call stands alone: a guard, a loading
 * indicator, one subscription, and callbacks that finish by hiding loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UpdateUserInfoContract;
import com.cydavan.mztool.model.UpdateUserInfoModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description:更新用户信息  Presenter
 */
public class UpdateUserInfoPresenter extends BasePresenter<UpdateUserInfoContract.View>
    implements UpdateUserInfoContract.Presenter {

  private UpdateUserInfoContract.Model model;

  public UpdateUserInfoPresenter() {
    model = new UpdateUserInfoModel();
  }

  /**
   * The presenter builds no request body itself; params is forwarded as given. Nothing happens if
   * no view is attached.
   */
  @Override public void updateuserinfo(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.updateuserinfo(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserInfo>>() {
          @Override public void accept(BaseObjectBean<UserInfo> userInfoBaseObjectBean)
              throws Exception {
            // The whole BaseObjectBean goes to the view unexamined, so any handling of its
            // contents lives in onSuccessUpdateUserInfo.
            mView.onSuccessUpdateUserInfo(userInfoBaseObjectBean);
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
