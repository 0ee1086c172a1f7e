package com.solmetec.library.network;

import android.content.Context;

import com.solmetec.library.network.interceptor.DevUrlInterceptor;
import com.solmetec.library.network.interceptor.LocalCacheInterceptor;
import com.solmetec.library.network.interceptor.NetCacheInterceptor;
import com.solmetec.library.network.interceptor.NetStatisticsInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client (with its interceptors and HTTP cache), handed to Retrofit as a Call.Factory.
 */
public final class RawCallFactory {

    private static final long CACHE_SIZE = 20 * 1024 * 1024;

    private static volatile OkHttpClient client;

    private RawCallFactory() {
    }

    /**
     * Built once per process, like the converter factory; the first context is kept.
     */
    public static Call.Factory getOkHttpRawCallFactory(Context context) {
        if (client == null) {
            synchronized (RawCallFactory.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .cache(new Cache(new File(context.getCacheDir(), "net_cache"), CACHE_SIZE))
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            // NetStatisticsInterceptor picks headers by the original host, so it runs
                            // before DevUrlInterceptor moves the request to the developer host.
                            .addInterceptor(new NetStatisticsInterceptor())
                            .addInterceptor(new LocalCacheInterceptor(context, BaseNetAccessStrategy.DEFAULT_MAX_LOCAL_CACHE_SECONDS))
                            .addInterceptor(new DevUrlInterceptor(context))
                            .addNetworkInterceptor(new NetCacheInterceptor(BaseNetAccessStrategy.DEFAULT_MAX_NET_CACHE_SECONDS))
                            .build();
                }
            }
        }
        return client;
    }
}
