/*
 * Sends the token and request body to the batchuploadideadata call of the RetrofitClient API and
 * hands back its Flowable of BatchUploadIdeaDataInfo, keeping no local state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.contract.BatchUploadIdeaDataContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class BatchUploadIdeaDataModel implements BatchUploadIdeaDataContract.Model {

    @Override
    public Flowable<BaseObjectBean<BatchUploadIdeaDataInfo>> batchuploadideadata(Context context, String token, RequestBody body) {
        // Neither the body nor the token is checked here, so any validation must happen before
        // this call.
        return RetrofitClient.getInstance(context).getApi()
                .batchuploadideadata(token, body);
    }
}
