/*
 * Sends a behavior-report request through a ReportActionModel and passes the outcome to the
 * attached view. A call checks that a view is attached, shows loading and subscribes to the
 * model's stream. Either callback then notifies the view and hides loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.contract.ReportActionContract;
import com.cydavan.mztool.model.ReportActionModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 行为上报  Presenter
 */
public class ReportActionPresenter extends BasePresenter<ReportActionContract.View>
    implements ReportActionContract.Presenter {

  /**
   * Set once in the constructor, so every report from this presenter goes through this one model
   * instance.
   */
  private ReportActionContract.Model model;

  public ReportActionPresenter() {
    model = new ReportActionModel();
  }

  /**
   * Returns before any request or loading indicator when no view is attached, because mView is
   * used straight after. The method and params go to the model unchanged.
   */
  @Override public void reportaction(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.reportaction(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<ReportActionBean>>() {
          @Override public void accept(BaseObjectBean<ReportActionBean> reportActionBeanBaseObjectBean)
              throws Exception {
            // The view gets the result while loading is still shown; hideLoading runs only after
            // onSuccessReportAction returns.
            mView.onSuccessReportAction(reportActionBeanBaseObjectBean);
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
