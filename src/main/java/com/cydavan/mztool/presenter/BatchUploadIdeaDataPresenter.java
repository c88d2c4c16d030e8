/*
 * Sends an idea-data batch upload through the model and reports the server's answer to the
 * attached view, with loading shown during the request. Without an attached view it returns at
 * once. The result passes through RxScheduler.Flo_io_main and is bound by the view's
 * bindAutoDispose, and each outcome hides loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.contract.BatchUploadIdeaDataContract;
import com.cydavan.mztool.model.BatchUploadIdeaDataModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * 灵感数据批量上传操作
 */

public class BatchUploadIdeaDataPresenter extends BasePresenter<BatchUploadIdeaDataContract.View> implements BatchUploadIdeaDataContract.Presenter {
    /**
     * Each presenter owns its own model; the request body is forwarded to it unchanged.
     */
    private BatchUploadIdeaDataContract.Model model = new BatchUploadIdeaDataModel();

    @Override
    public void batchuploadideadata(Context context, String url, RequestBody data) {
        // An unattached view ends the call before any loading state or request starts.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.batchuploadideadata(context, url, data)
                .compose(RxScheduler.<BaseObjectBean<BatchUploadIdeaDataInfo>>Flo_io_main())
                .as(mView.<BaseObjectBean<BatchUploadIdeaDataInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<BatchUploadIdeaDataInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<BatchUploadIdeaDataInfo> bean) throws Exception {
                        mView.onSuccessBatchUploadIdeaDataInfo(bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        // The error path hides loading as success does, so the view does not stay
                        // in a loading state after a failure.
                        mView.hideLoading();
                    }
                });
    }
}
