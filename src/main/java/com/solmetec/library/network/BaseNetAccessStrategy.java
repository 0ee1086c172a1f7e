/*
 * Holds Cache-Control header values built with OkHttp's CacheControl, plus a custom
 * "net-local-net" header format and a one-shot cache time kept per thread. getRequestNetHeader
 * writes that custom format and getRequestCacheTime reads it back. setThreadLocalCacheTime stores
 * a value that the next getThreadLocalCacheTime call on the same thread consumes.
 */
package com.solmetec.library.network;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public class BaseNetAccessStrategy {

    public static final int DEFAULT_MAX_NET_CACHE_SECONDS = 60 * 5; //5分钟

    public static final int HALF_HOUR = 60 * 30;

    public static final int ONE_HOUR = 60 * 60; //1小时

    public static final int ONE_MINUTE = 60;   //1分钟

    public static final int ONE_DAY = 60 * 60 * 24; //24小时

    public static final int DEFAULT_MAX_LOCAL_CACHE_SECONDS = ONE_DAY;

    public static final int MAX_TIME = 1000000;

    public static final String NO_CONTROL="no-control";

    public static final String NET_REQUEST = "net-";

    /**
     * Each of these strings is built once, when the class loads, from CacheControl.toString, so
     * this one is a header value such as max-age=0.
     */
    public static final String NET_SHORT_TIME = new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build().toString();

    /**
     * With the constants above this is "net-0-300": zero local seconds, then
     * DEFAULT_MAX_NET_CACHE_SECONDS.
     */
    public static final String NET = getRequestNetHeader(0, DEFAULT_MAX_NET_CACHE_SECONDS);

    public static final String LONG_CACHE = new CacheControl.Builder().maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS).build().toString();

    public static final String UNSPECIFIED = new CacheControl.Builder().maxAge(HALF_HOUR, TimeUnit.SECONDS).build().toString();

    public static final String NET_ONE_HOUR = new CacheControl.Builder().maxAge(ONE_HOUR, TimeUnit.SECONDS).build().toString();

    public static final String NET_ONE_MINUTE = new CacheControl.Builder().maxAge(ONE_MINUTE, TimeUnit.SECONDS).build().toString();

    public static final String NET_ONE_DAY = new CacheControl.Builder().maxAge(ONE_DAY, TimeUnit.SECONDS).build().toString();

    public static final String NET_MAX = new CacheControl.Builder().maxAge(MAX_TIME, TimeUnit.SECONDS).build().toString();

    public static final String FORCE_CACHE = CacheControl.FORCE_CACHE.toString();

    protected BaseNetAccessStrategy() {
    }


    /**
     * A per-thread slot, so a value set for a request on one thread is not seen by requests made
     * on other threads.
     */
    private static final ThreadLocal<Integer> LOCAL_CACHE_TIME = new ThreadLocal<>();

    /**
     * 设置单次通信缓存时间
     *
     * @param millisecond 缓存时间
     */
    public static void setThreadLocalCacheTime(int millisecond) {
        LOCAL_CACHE_TIME.set(millisecond);
    }


    /**
     * 获取上次通信缓存时间 使用此方法只能获取一次缓存中时间
     *
     * @return 下次通信缓存时间
     */
    public static int getThreadLocalCacheTime() {
        // Reading clears the slot, so a second call on the same thread returns 0 until
        // setThreadLocalCacheTime runs again.
        Integer cacheTime = LOCAL_CACHE_TIME.get();
        LOCAL_CACHE_TIME.remove();
        if (cacheTime == null) {
            return 0;
        }
        return cacheTime;
    }

    public static String getHeaderBySecond(long second) {
        // second is cast to int, so only values within int range give the max-age the caller asked
        // for.
        return new CacheControl.Builder().maxAge((int) second, TimeUnit.SECONDS).build().toString();
    }


    public static String getRequestNetHeader(int localCacheTime, int netCacheTime) {
        return NET_REQUEST + localCacheTime + "-" + netCacheTime;
    }

    /**
     * Splits on the first dash after index 0 and the dash after it. For "net-0-300", firstNet is 3
     * and secondNet is 5, which gives {0, 300}. The "net-" prefix is not checked. If either dash
     * is missing, both entries stay -1, and a part that fails to parse stays -1 on its own.
     */
    public static int[] getRequestCacheTime(String header) {
        int firstNet = header.indexOf("-", 1);
        int secondNet = header.indexOf("-", firstNet + 1);
        int localTime = -1;
        int netTime = -1;
        if (!(firstNet == -1 || secondNet == -1)) {
            try {
                localTime = Integer.parseInt(header.substring(firstNet + 1, secondNet));
            } catch (NumberFormatException ignore) {

            }
            try {
                netTime = Integer.parseInt(header.substring(secondNet + 1));
            } catch (NumberFormatException ignore) {

            }
        }

        return new int[]{localTime, netTime};
    }

    /**
     * 根据秒数生成请求头
     *
     * @param maxTime 秒
     * @return CacheControl.toString
     */
    public static String create(int maxTime) {
        CacheControl.Builder builder = new CacheControl.Builder().maxAge(maxTime, TimeUnit.SECONDS);
        return builder.build().toString();
    }


}
