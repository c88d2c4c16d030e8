/*
 * Binds a phone number through the API's userbindphone call, passing the path segment and body
 * through unchanged. The reply's payload is read only as a String.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.contract.UserBindPhoneContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class UserBindPhoneModel implements UserBindPhoneContract.Model {
    @Override
    public Flowable<BaseObjectBean<String>> userbindphone(Context context, String params, RequestBody body) {
        return RetrofitClient.getInstance(context).getApi().userbindphone(params,body);
    }
}
