/*
 * Describes the batch upload of idea data in three roles. Model takes context, url and request
 * body and returns a Flowable of the upload reply; Presenter takes the same inputs and returns
 * nothing.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface BatchUploadIdeaDataContract {

    interface View extends BaseView {

        /**
         * Takes the wrapped BatchUploadIdeaDataInfo reply.
         */
        void onSuccessBatchUploadIdeaDataInfo(BaseObjectBean<BatchUploadIdeaDataInfo> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<BatchUploadIdeaDataInfo>> batchuploadideadata(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void batchuploadideadata(Context context, String url, RequestBody requestBody);

    }

}
