/*
 * Holds one lazily created instance whose Retrofit service parses replies with fastjson and
 * returns RxJava Observables; callers reach the server only through getInstance().getService().
 */
package com.calvomex.bargin.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.calvomex.bargin.urls.UrlConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The one client of the app's server: a Retrofit ApiService over UrlConstants.currentUrl.
 */
public class ApiManager {

    private static ApiManager instance;
    /**
     * Built once together with the instance, so the base URL is whatever currentUrl holds at first
     * use; later changes to it do not reach this final service.
     */
    private final ApiService service = new Retrofit.Builder()
        .baseUrl(UrlConstants.currentUrl)
        .addConverterFactory(new Retrofit2ConverterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create(ApiService.class);

    /**
     * Synchronized so two threads calling first at the same moment cannot create two instances.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
