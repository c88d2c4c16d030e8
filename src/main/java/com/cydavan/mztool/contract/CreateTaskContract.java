/*
 * Declares the roles for the createtask request, whose reply is a CreateTaskBean in a
 * BaseObjectBean. Presenter and Model take the same context, url and RequestBody, but only Model
 * returns a Flowable.
 */
package com.cydavan.mztool.contract;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BaseView;
import com.cydavan.mztool.bean.CreateTaskBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface CreateTaskContract {

    interface View extends BaseView {

        void onSuccessCreateTask(BaseObjectBean<CreateTaskBean> bean);

    }

    interface Model {

        Flowable<BaseObjectBean<CreateTaskBean>> createtask(Context context, String url, RequestBody requestBody);

    }

    interface Presenter {

        void createtask(Context context, String url, RequestBody requestBody);

    }

}
