/*
 * Fetches the user's gold change list through UserGoldLogModel and passes the UserGoldLogBean
 * wrapper to the attached view. The only state is the model created in the constructor. Every call
 * follows the same sequence: attachment guard, showLoading, subscribe, notify, hideLoading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.fuli.UserGoldLogBean;
import com.cydavan.mztool.contract.UserGoldLogContract;
import com.cydavan.mztool.model.UserGoldLogModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 用户金币变更列表  Presenter
 */
public class UserGoldLogPresenter extends BasePresenter<UserGoldLogContract.View>
    implements UserGoldLogContract.Presenter {

  private UserGoldLogContract.Model model;

  public UserGoldLogPresenter() {
    model = new UserGoldLogModel();
  }

  /**
   * Without an attached view this returns at once, so no request is sent and no indicator appears.
   */
  @Override public void getusergoldlog(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }

    mView.showLoading();
    model.getusergoldlog(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<UserGoldLogBean>>() {

          @Override
          public void accept(BaseObjectBean<UserGoldLogBean> userGoldLogBeanBaseObjectBean)
              throws Exception {

            // The view gets the whole wrapper; the presenter does no filtering or paging of the
            // list itself.
            mView.onSuccessUserGoldLog(userGoldLogBeanBaseObjectBean);
            mView.hideLoading();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // Errors take a separate path to onError but still end with hideLoading.
            mView.onError(throwable);
            mView.hideLoading();
          }
        });
  }
}
