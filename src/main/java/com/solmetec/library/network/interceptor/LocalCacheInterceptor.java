/*
 * Rewrites each request's Cache-Control so OkHttp's cache can answer while the device is offline,
 * steered by the value the caller put in that header. With no header, an offline request may take
 * a cached response up to maxCacheSeconds stale; "no-control" does the same offline but strips the
 * header online; a "net-" value yields separate online and offline max-ages and passes the offline
 * one to BaseNetAccessStrategy for NetCacheInterceptor to read back. Any other value is sent
 * unchanged.
 */
package com.solmetec.library.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.solmetec.library.network.BaseNetAccessStrategy;
import com.solmetec.library.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LocalCacheInterceptor implements Interceptor {
    private int maxCacheSeconds;
    private Context context;

    /**
     * 本地缓存拦截器
     * @param context 上下文
     * @param maxCacheSeconds  无网络时的 本地缓存的时间，单位为秒
     */
    public LocalCacheInterceptor(Context context, int maxCacheSeconds) {
        this.context = context;
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Despite its name this holds the whole header value, which doubles as a selector: empty,
        // "no-control", or a "net-" prefix.
        String seconds = request.header("Cache-Control");
        if (TextUtils.isEmpty(seconds)) { // 没有cache头， 网络有，按网络策略来，网络没有，用本地缓存
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // A max-age of Integer.MAX_VALUE lifts the freshness limit, so only max-stale
                // bounds how old a cached reply may be.
                request = request.newBuilder()
                        .cacheControl(new CacheControl.Builder()
                                .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
                                .maxStale(maxCacheSeconds, TimeUnit.SECONDS)
                                .build())
                        .build();
            }
        } else if ("no-control".equals(seconds)) {//不让控制
            Request.Builder builder = request.newBuilder();
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Online, the header goes entirely, so the server never sees the non-standard
                // "no-control" value.
                builder.removeHeader("Cache-Control");
            } else {
                builder.cacheControl(new CacheControl.Builder()
                        .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
                        .maxStale(maxCacheSeconds, TimeUnit.SECONDS)
                        .build());
            }
            return chain.proceed(builder.build());
        } else if (seconds.startsWith("net-")) {//遵循传进来的cache时间，有网络，用网络的，没有，用本地的
            Request.Builder builder = request.newBuilder();
            // Index 0 becomes the online max-age and index 1 the offline one, both in seconds.
            int[] cacheTime = BaseNetAccessStrategy.getRequestCacheTime(seconds);
            if (NetworkUtils.isNetworkAvailable(context)) {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(cacheTime[0], TimeUnit.SECONDS)
                        .build();
                BaseNetAccessStrategy.setThreadLocalCacheTime(cacheTime[1]);
                builder.cacheControl(cacheControl);
                return chain.proceed(builder.build());
            } else {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(cacheTime[1], TimeUnit.SECONDS)
                        .build();
                BaseNetAccessStrategy.setThreadLocalCacheTime(cacheTime[1]);
                builder.cacheControl(cacheControl);
                return chain.proceed(builder.build());
            }
        }

        // Reached online with no header, or for any header value not matched above.
        return chain.proceed(request);
    }
}
