/*
 * Builds the app's network entry point once per process and hands out the APIService proxy that
 * request code calls. getInstance creates the client lazily with double-checked locking over a
 * volatile field, so the first caller's context fixes the base URL for every later call.
 */
package com.cydavan.mztool.net;

import android.content.Context;

import com.cydavan.mztool.base.CustumApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the app's server. The base URL is the application's GetBaseUrl;
 * replies are parsed with Gson and returned as RxJava 2 Flowables.
 */
public class RetrofitClient {

    private static volatile RetrofitClient instance;

    private final APIService api;

    private RetrofitClient(Context context) {
        // The cast requires the application object to be a CustumApplication; any other
        // application class throws ClassCastException here.
        CustumApplication application = (CustumApplication) context.getApplicationContext();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(application.GetBaseUrl(context))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Retrofit turns each APIService method into a call on this client; the proxy is made once
        // here and shared by all callers.
        api = retrofit.create(APIService.class);
    }

    public static RetrofitClient getInstance(Context context) {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient(context);
                }
            }
        }
        return instance;
    }

    public APIService getApi() {
        return api;
    }
}
