/*
 * Builds cache-related header strings for OkHttp requests and parses them back. Most constants are
 * OkHttp CacheControl values rendered as max-age directives. getRequestNetHeader instead encodes a
 * local and a network cache time in a custom "net-L-N" form, which getRequestCacheTime splits back
 * into two integers. A cache time can also be handed from a setter to a getter on the same thread,
 * and the getter consumes it.
 */
package com.midafen.google.common.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

/**
 * 缓存策略
 */
public final class NetAccessStrategy {

    public static final String NO_CONTROL = "no-control";

    /**
     * 最长缓存时间（秒）
     */
    public static final int MAX_TIME = 1000000;

    public static final String NET_REQUEST = "net-";

    /**
     * A per-thread slot, so a cache time set on one thread is not seen by requests made on
     * another.
     */
    private static final ThreadLocal<Integer> LOCAL_CACHE_TIME = new ThreadLocal<>();

    public static void setThreadLocalCacheTime(int cacheTime) {
        LOCAL_CACHE_TIME.set(cacheTime);
    }

    /**
     * Reading also removes the value, so each set is consumed once: after a set of 60, the first
     * get returns 60 and a second get returns 0. A get with nothing set also returns 0.
     */
    public static int getThreadLocalCacheTime() {
        Integer cacheTime= LOCAL_CACHE_TIME.get();

        LOCAL_CACHE_TIME.remove();

        return cacheTime == null ? 0 : cacheTime;
    }

    /**
     * 获取指定缓存时间的header
     * @param netCacheSecond 缓存时间(单位：s)
     * @return
     */
    public static String getHeaderBySecond(long netCacheSecond){

        // CacheControl renders this as a max-age directive, so 300 gives "max-age=300".
        return new CacheControl.Builder()
                .maxAge((int) netCacheSecond, TimeUnit.SECONDS)
                .build()
                .toString();

    }

    /**
     * 获取请求网络数据的Header
     *
     * @param localCacheSecond 本地缓存多长时间(单位：s)
     * @param netCacheSecond 网络缓存时间(单位：s)
     * @return
     */
    public static String getRequestNetHeader(int localCacheSecond, int netCacheSecond) {
        // For example, 0 and 300 give "net-0-300", which is exactly the NET constant.
        return NET_REQUEST + localCacheSecond + "-" + netCacheSecond;
    }

    /**
     * 从Header中提取缓存时间
     * 注意：只有通过getRequestNetHeader创建的头中才有缓存时间
     *
     * @return 缓存时间{本地缓存时间，网络缓存时间}
     */
    public static int[] getRequestCacheTime(String headerValue) {
        // The search starts at index 1 to skip a dash at position 0; for "net-0-300" the dashes
        // are found at 3 and 5, so the parts are "0" and "300".
        int startIndex = headerValue.indexOf("-", 1);
        int endIndex = headerValue.indexOf("-", startIndex + 1);

        // A value stays -1 when the header lacks two dashes or its part is not an integer. The two
        // parts fail independently, so "net-x-300" gives {-1, 300}.
        int localCacheTime = -1, netCacheTime = -1;

        if (startIndex != -1 && endIndex != -1) {
            try {
                localCacheTime = Integer.parseInt(headerValue.substring(startIndex + 1, endIndex));
            } catch (NumberFormatException e) {
            }

            try {
                netCacheTime = Integer.parseInt(headerValue.substring(endIndex + 1));
            } catch (NumberFormatException e) {
            }
        }

        return new int[]{localCacheTime, netCacheTime};
    }

    /**
     * The class holds only static members, so instances are blocked.
     */
    private NetAccessStrategy() {
    }

    /**
     * 默认的本地缓存时长
     */
    public static final int DEFAULT_MAX_LOCAL_CACHE_SECONDS = 60 * 60 * 24;

    /**
     * 默认的网络缓存时长
     */
    public static final int DEFAULT_MAX_NET_CACHE_SECONDS = 5 * 60;

    /**
     * 网络短时
     */
    public static final String NET_SHORT_TIME = new CacheControl.Builder()
            .maxAge(0, TimeUnit.SECONDS)
            .build()
            .toString();


    /**
     * 不使用缓存，全部走网络
     */
    public static final String NET = getRequestNetHeader(0, DEFAULT_MAX_NET_CACHE_SECONDS);

    /**
     * 按指定秒数缓存
     */
    public static String create(int time){
        // Same form as the fixed constants, e.g. create(60) gives "max-age=60", matching
        // NET_ONE_MINUTE.
        return new CacheControl.Builder()
                .maxAge(time, TimeUnit.SECONDS)
                .build()
                .toString();
    }

    /**
     * 使用缓存，如果没有则取网络的数据。
     */
    public static final String LONG_CACHE = new CacheControl.Builder()
            .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
            .build()
            .toString();

    /**
     * 半小时
     */
    public static final int HALF_HOUR = 60 * 30;

    /**
     *  未指定，缓存半小时
     */
    public static final String UNSPECIFIED = new CacheControl.Builder()
            .maxAge(HALF_HOUR, TimeUnit.SECONDS)
            .build()
            .toString();


    /**
     *   1小时 缓存时间
     */
    public static final int ONE_HOUR =60 * 60;

    /**
     * Renders as "max-age=3600".
     */
    public static final String NET_ONE_HOUR = new CacheControl.Builder()
            .maxAge(ONE_HOUR, TimeUnit.SECONDS)
            .build()
            .toString();

    /**
     *  1 分钟 缓存
     */
    public static final int ONE_MINUTE = 60;
    public static final String NET_ONE_MINUTE  = new CacheControl.Builder()
            .maxAge(ONE_MINUTE, TimeUnit.SECONDS)
            .build()
            .toString();

    /**
     *  1天
     */
    public static final int ONE_DAY = 24 * 60 * 60;
    /**
     * One day is 86,400 seconds, so this renders as "max-age=86400".
     */
    public static final String NET_ONE_DAY = new CacheControl.Builder()
            .maxAge(ONE_DAY, TimeUnit.SECONDS)
            .build()
            .toString();

    /**
     *  最长缓存时间 1000000s
     */
    public static final String NET_MAX = new CacheControl.Builder()
            .maxAge(MAX_TIME, TimeUnit.SECONDS)
            .build()
            .toString();

    /**
     *  强制缓存 一直读取本地数据
     * */
    public static final String FORCE_CACHE = CacheControl.FORCE_CACHE.toString();
}
