/*
 * Sends a create-task request through the model and reports the outcome to the attached view.
 * createtask turns on the loading indicator and gets the model's stream. It composes that stream
 * with RxScheduler.Flo_io_main, passes it through the view's bindAutoDispose converter and
 * subscribes. The result consumer and the error consumer each hide the indicator last.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.CreateTaskBean;
import com.cydavan.mztool.contract.CreateTaskContract;
import com.cydavan.mztool.model.CreateTaskModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class CreateTaskPresenter extends BasePresenter<CreateTaskContract.View> implements CreateTaskContract.Presenter{

    /**
     * Built once with the presenter and reused by every createtask call.
     */
    private CreateTaskContract.Model model = new CreateTaskModel();

    @Override
    public void createtask(Context context, String token, RequestBody jsonBody) {
        // Without an attached view the method returns before showLoading or any request, so no
        // indicator is left showing.
        if(!isViewAttached()) {
            return ;
        }
        mView.showLoading();
        model.createtask(context, token, jsonBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<CreateTaskBean>>() {
                    @Override
                    public void accept(BaseObjectBean<CreateTaskBean> createTaskBeanBaseObjectBean) throws Exception {
                        // The view gets the whole wrapped response; loading is hidden only after
                        // the view has handled it.
                        mView.onSuccessCreateTask(createTaskBeanBaseObjectBean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors hide loading too, so either outcome ends with the indicator off.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
