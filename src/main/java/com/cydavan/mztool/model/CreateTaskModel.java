/*
 * Submits a create-task request by passing the token and body to the API's createtask call,
 * returning a Flowable of BaseObjectBean holding a CreateTaskBean.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.CreateTaskBean;
import com.cydavan.mztool.contract.CreateTaskContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class CreateTaskModel implements CreateTaskContract.Model {

    @Override
    public Flowable<BaseObjectBean<CreateTaskBean>> createtask(Context context, String token, RequestBody body) {
        // The returned stream carries no threading or error handling of its own.
        return RetrofitClient.getInstance(context).getApi()
                .createtask(token, body);
    }
}
