/*
 * Loads the tool index by passing the token and request body to the API's gettoolindex call, which
 * returns a BaseArrayBean of ToolIndexBean entries.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.bean.ToolIndexBean;
import com.cydavan.mztool.contract.ToolIndexContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class ToolIndexModel implements ToolIndexContract.Model {

    @Override
    public Flowable<BaseArrayBean<ToolIndexBean>> gettoolindex(Context context, String token, RequestBody body) {
        // The Flowable is handed back untouched, and the subscriber handles threading and errors.
        return RetrofitClient.getInstance(context).getApi()
                .gettoolindex(token, body);
    }
}
