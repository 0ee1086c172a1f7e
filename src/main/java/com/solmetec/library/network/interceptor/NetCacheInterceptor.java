/*
 * Overwrites the Cache-Control of every response so OkHttp's cache stores it for a chosen time.
 * Requests without that header get "public, max-age=" plus maxCacheSeconds; otherwise a positive
 * time left in BaseNetAccessStrategy by LocalCacheInterceptor wins, else the request's own header
 * is copied onto the response.
 */
package com.solmetec.library.network.interceptor;

import android.text.TextUtils;

import com.solmetec.library.network.BaseNetAccessStrategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetCacheInterceptor implements Interceptor {
    private int maxCacheSeconds;

    /**
     * 控制网络缓存的拦截器
     * @param maxCacheSeconds 最大缓存时间 单位 秒
     */
    public NetCacheInterceptor(int maxCacheSeconds) {
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int userCacheTime = BaseNetAccessStrategy.getThreadLocalCacheTime();

        if (TextUtils.isEmpty(request.header("Cache-Control"))) {//请求没有cache头，按默认最大缓存时间
            return chain.proceed(request.newBuilder().build())
                    .newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxCacheSeconds)
                    .build();
        } else {// 请求带cache头，优先用线程内指定的缓存时间
            final Request newReq = request.newBuilder().build();
            final Response response = chain.proceed(newReq);
            // E.g. a stored 300 gives "public, max-age=300"; zero or below falls through to
            // echoing the request header, so a request sent with no-cache yields a response marked
            // no-cache.
            if (userCacheTime > 0) {
                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + userCacheTime)
                        .build();
            }

            return response.newBuilder().header("Cache-Control", newReq.header("Cache-Control")).build();
        }
    }
}
