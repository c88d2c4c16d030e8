/*
 * Requests statistics on reported data through StatisticalDataModel and passes the resulting
 * BaseObjectBean<StatisticalData> to the attached view. Loading is shown before the request and
 * hidden after whichever of the two consumers runs.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.StatisticalData;
import com.cydavan.mztool.contract.StatisticalDataContract;
import com.cydavan.mztool.model.StatisticalDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 上报数据统计   Presenter
 */
public class StatisticalDataPresenter extends BasePresenter<StatisticalDataContract.View>
    implements StatisticalDataContract.Presenter {

  private StatisticalDataContract.Model model;

  public StatisticalDataPresenter() {
    model = new StatisticalDataModel();
  }

  /**
   * Guards on isViewAttached because mView is used right after. With no view, nothing is sent and
   * loading is never shown.
   */
  @Override public void getstatisticaldata(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.getstatisticaldata(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseObjectBean<StatisticalData>>() {
          @Override
          public void accept(BaseObjectBean<StatisticalData> statisticalDataBaseObjectBean)
              throws Exception {
            // The presenter does not inspect the response; the whole wrapper goes to the view.
            mView.onSuccessStatisticalData(statisticalDataBaseObjectBean);
            mView.hideLoading();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {

            // A failure reaches the view through onError. hideLoading follows so the indicator
            // does not stay up after an error.
            mView.onError(throwable);
            mView.hideLoading();
          }
        });
  }
}
