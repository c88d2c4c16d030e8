/*
 * Loads the tool home-page data through ToolIndexModel. Here the result arrives as a
 * BaseArrayBean<ToolIndexBean>, unlike the object-wrapped responses of the other presenters. Each
 * call guards on view attachment, shows loading and hides it in both callbacks.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.ToolIndexBean;
import com.cydavan.mztool.contract.ToolIndexContract;
import com.cydavan.mztool.model.ToolIndexModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * @Description: 获取工具首页接口   Presenter
 */
public class ToolIndexPresenter extends BasePresenter<ToolIndexContract.View>
    implements ToolIndexContract.Presenter {

  private ToolIndexContract.Model model;

  public ToolIndexPresenter() {
    model = new ToolIndexModel();
  }

  /**
   * Skips the request entirely while the view is detached. The as step ties disposal of the
   * subscription to whatever bindAutoDispose on the view returns.
   */
  @Override public void gettoolindex(Context context, String method, RequestBody params) {
    if (!isViewAttached()) {
      return;
    }
    mView.showLoading();
    model.gettoolindex(context, method, params)
        .compose(RxScheduler.Flo_io_main())
        .as(mView.bindAutoDispose())
        .subscribe(new Consumer<BaseArrayBean<ToolIndexBean>>() {
          @Override public void accept(BaseArrayBean<ToolIndexBean> toolIndexBeanBaseArrayBean)
              throws Exception {
            // onSuccessToolIndex runs before loading is hidden, so it sees the indicator still up.
            mView.onSuccessToolIndex(toolIndexBeanBaseArrayBean);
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
