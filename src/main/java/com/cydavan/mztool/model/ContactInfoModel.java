/*
 * Obtains a ContactInfo inside BaseObjectBean by forwarding the token and request body to the
 * getcontactinfo call of the RetrofitClient API, with no local state.
 */
package com.cydavan.mztool.model;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.ContactInfo;
import com.cydavan.mztool.contract.ContactInfoContract;
import com.cydavan.mztool.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class ContactInfoModel implements ContactInfoContract.Model {

    @Override
    public Flowable<BaseObjectBean<ContactInfo>> getcontactinfo(Context context, String token, RequestBody body) {
        // Only the call is built here, and the subscriber decides the scheduler and handles
        // failures.
        return RetrofitClient.getInstance(context).getApi()
                .getcontactinfo(token, body);
    }
}
