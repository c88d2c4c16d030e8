/*
 * Requests the user's achievement data through UserProveDataModel and passes the UserProveData
 * wrapper, or the failure, to the attached view. The model is created once and used for every
 * call. The flow runs guard, showLoading, subscription, then a callback that notifies the view and
 * hides loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.user.UserProveData;
import com.cydavan.mztool.contract.UserProveDataContract;
import com.cydavan.mztool.model.UserProveDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户成就 Presenter
 */
public class UserProveDataPresenter extends BasePresenter<UserProveDataContract.View>
    implements UserProveDataContract.Presenter {

  private UserProveDataContract.Model model;

  public UserProveDataPresenter() {
    model = new UserProveDataModel();
  }

  /**
   * Returns without doing anything when no view is attached, because mView is needed for every
   * later step.
   */
  @Override public void getuserprovedata(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.getuserprovedata(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserProveData>>() {
          @Override
          public void accept(BaseObjectBean<UserProveData> userProveDataBaseObjectBean)
              throws Exception {
            // The presenter does not inspect the result; onSuccessUserProveData receives the whole
            // wrapper before loading is hidden.
            mView.onSuccessUserProveData(userProveDataBaseObjectBean);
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
