/*
 * Fetches synced idea data through UserIdeaSyncDataModel and delivers the
 * BaseObjectBean<UserIdeaSyncDataInfo>, or the failure, to the attached view. The model is created
 * once in the constructor. A call shows loading, subscribes once, and both consumers end by hiding
 * loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;
import com.cydavan.mztool.contract.UserIdeaSyncDataContract;
import com.cydavan.mztool.model.UserIdeaSyncDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class UserIdeaSyncDataPresenter extends BasePresenter<UserIdeaSyncDataContract.View>
    implements UserIdeaSyncDataContract.Presenter {

  private UserIdeaSyncDataContract.Model model;

  public UserIdeaSyncDataPresenter() {
    this.model = new UserIdeaSyncDataModel();
  }

  /**
   * The attachment guard comes first because mView is used immediately after. With no view there
   * is no request and no loading state.
   */
  @Override public void getuserideasyncdata(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.getuserideasyncdata(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserIdeaSyncDataInfo>>() {
          @Override
          public void accept(BaseObjectBean<UserIdeaSyncDataInfo> userIdeaSyncDataInfoBaseObjectBean)
              throws Exception {
            // The wrapper is handed over as is; the presenter never reads its fields.
            mView.onSuccessUserIdeaSyncDataInfo(userIdeaSyncDataInfoBaseObjectBean);
            mView.hideLoading();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // A failure is reported through onError, then loading is hidden just as on success.
            mView.onError(throwable);
            mView.hideLoading();
          }
        });
  }
}
