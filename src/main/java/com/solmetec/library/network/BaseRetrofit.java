/*
 * Wraps one Retrofit instance per object. It uses RxJava call adapters that subscribe on the io
 * scheduler, a converter from MkzConverterFactory and a call factory from RawCallFactory. The
 * String constructor builds it from the application instance, and getApiService turns an interface
 * into a proxy bound to that base URL.
 */
package com.solmetec.library.network;

import android.content.Context;

import com.solmetec.library.base.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.schedulers.Schedulers;

public class BaseRetrofit {

    public static final String HOST = "https://api.media-host.example/";
    public static final String HOST_BASE = "https://api.reader-host.example/base/";
    public static final String HOST_MKZ_COMIC = "https://api.reader-host.example/comic/";

    public static final String HOST_MKZ = "https://api.media-host.example/";
    public static final String HOST_MKZ_FIND = "https://information.media-host.example/";
    public static final String HOST_MKZ_RECOMMEND = "https://recommend.media-host.example/";
    private Retrofit retrofit;

    public BaseRetrofit(String baseUrl) {
        retrofit = build(baseUrl);
    }

    /**
     * Leaves retrofit unset; getApiService relies on the String constructor having assigned it.
     */
    public BaseRetrofit(){

    }

    /**
     * The converter and the call factory both receive the application context, not the context
     * passed in. MkzConverterFactory keeps the first factory it creates, so the context only
     * matters there on the first call.
     */
    protected Retrofit build(Context context,String baseUrl) {
        return new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MkzConverterFactory.getConverterFactory(context.getApplicationContext()))
                .callFactory(RawCallFactory.getOkHttpRawCallFactory(context.getApplicationContext()))
                .build();
    }

    /**
     * 构建Retrofit实例
     *
     * @param baseUrl baseUrl
     * @return Retrofit
     */
    protected Retrofit build(String baseUrl) {
        return new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MkzConverterFactory.getConverterFactory(BaseApplication.getInstance()))
                .callFactory(RawCallFactory.getOkHttpRawCallFactory(BaseApplication.getInstance()))
                .build();
    }

    /**
     * 根据 ApiService返回实例
     *
     * @param service ApiService
     * @param <T>     ApiService类
     * @return ApiService实例
     */
    public <T> T getApiService(Class<T> service) {
        return retrofit.create(service);
    }
}
