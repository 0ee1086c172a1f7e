/*
 * Queues comic view events and sends them to a remote statistics endpoint as browser-style GET
 * hits. init restores or creates a set of visitor identifiers in SharedPreferences, subscribes a
 * database writer to DATA_PUBLISH and starts a 5-second timer. onPageLoad and onComicDetail push
 * CnzzData records into the subject, and the subscriber stores each one in the CnzzData table.
 * Each timer tick sends up to ten of the oldest rows, deletes those that got a successful reply
 * and schedules the next tick until the table is empty. init has to run before any event, because
 * a PublishSubject drops items that arrive while it has no subscriber.
 */
package com.midafen.google.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.midafen.google.BaseConfig;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.greendao_bean.CnzzData;
import com.solmetec.library.network.interceptor.DevUrlInterceptor;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 类描述：cnZz统计
 */
public class CnZz {

    public static String sComicName;//漫画名称
    public static String sComicId;//漫画id
    private static final LruCache<String, String> CACHE = new LruCache<>(1024);
    /**
     * Pages already counted; onPageLoad ignores a page in this set until clearCache empties it.
     */
    private static final HashSet<String> CACHE_SET = new HashSet<>();
    private static final PublishSubject<CnzzData> DATA_PUBLISH = PublishSubject.create();
    /**
     * With an unbounded queue a ThreadPoolExecutor only grows past its core size when the queue is
     * full, so work on this scheduler runs on one thread.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static final Scheduler CNZZ_SCHEDULER = Schedulers.from(EXECUTOR);

    private static final String _ua = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.76 Safari/537.36";
    private static String _ntime, _cnzz_eid, _showp, _rnd, _umuuid;
    /**
     * 2^31, so id * Math.random() gives a random whole number from 0 up to 2147483647.
     */
    private static final long id = 0x80000000L;
    private static final String PREF_NAME = "cnzz";
    private static final String IDENTIFY_ANDROID = "mkz_android";

    private static final String cnzz_siteid = "CNZZ_SITE_ID";
    private static OkHttpClient okHttpClient;
    private static HttpUrl httpUrl;

    public static void init(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // An empty stored _umuuid means no identity has been saved yet, so one is generated
            // and stored; otherwise the saved values are reused and the visitor keeps the same
            // identity across restarts.
            if (TextUtils.isEmpty(pref.getString("_umuuid", ""))) {
                /* 时间戳 */
                _ntime = System.currentTimeMillis() / 1000 + "";
                /* 安卓手机可以获取到的精确宽高 */
                int width = BaseConfig.width;
                int height = BaseConfig.height;
                /* 随机时间戳 */
                _cnzz_eid = ((long) (id * Math.random())) + "-" + _ntime + "-";
                /* 屏幕宽高 */
                _showp = width + "x" + height;
                /* 随机数 */
                _rnd = ((long) (id * Math.random())) + "";
                /* 生成loc_id */
                String loc_id = Long.toHexString(System.currentTimeMillis()) + Long.toHexString((int) (1000 * Math.random())) + "-" + getRandomDouble() + "-" + total(_ua) + "-" + Long.toHexString(width * height) + "-" + Long.toHexString(System.currentTimeMillis()) + Long.toHexString((int) (1000 * Math.random()));
                /* 写入缓存 */
                _umuuid = loc_id;
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("_ua", _ua);
                editor.putString("_ntime", _ntime);
                editor.putString("_cnzz_eid", _cnzz_eid);
                editor.putString("_showp", _showp);
                editor.putString("_rnd", _rnd);
                editor.putString("_umuuid", _umuuid);
                editor.apply();
            } else {
                /* 读取缓存 */
                _ntime = pref.getString("_ntime", _ntime);
                _cnzz_eid = pref.getString("_cnzz_eid", _cnzz_eid);
                _showp = pref.getString("_showp", _showp);
                _rnd = pref.getString("_rnd", _rnd);
                _umuuid = pref.getString("_umuuid", _umuuid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs in both branches and even after a caught failure, so the queue and the timer still
        // start.
        setupSubscribe();
    }

    public static void onPageLoad(String page) {
        // Events are only recorded while a current comic is set, and only once per page until
        // clearCache.
        if (TextUtils.isEmpty(sComicName) || TextUtils.isEmpty(sComicId) || CACHE_SET.contains(page)) {
            return;
        }
        CnzzData data = new CnzzData();
        data.setComicId(sComicId);
        data.setComicName(sComicName);
        DATA_PUBLISH.onNext(data);
        CACHE_SET.add(page);

        // A finished timer is restarted so the new row gets uploaded; a timer that is still
        // running will pick it up anyway.
        if (TIMER == null || TIMER.isUnsubscribed()) {
            postDelayed();
        }
    }

    public static void clearCache() {
        synchronized (CnZz.class) {
            CACHE_SET.clear();
        }
    }

    /**
     * Not deduplicated, and it does not start the timer, so the row waits for a running timer or
     * the next onPageLoad.
     */
    public static void onComicDetail(String comicName, String comicId) {
        CnzzData data = new CnzzData();
        data.setComicId(comicId);
        data.setComicName(comicName);
        DATA_PUBLISH.onNext(data);
    }

    private static void setupSubscribe() {
        // Every published record is written to the database on an io thread, so events not yet
        // sent are kept across restarts.
        DATA_PUBLISH.onBackpressureBuffer().subscribeOn(CNZZ_SCHEDULER).observeOn(Schedulers.io()).subscribe(new Subscriber<CnzzData>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CnzzData data) {
                CnzzDataUtils.insert(data);
            }
        });
        // The first tick also sends rows left over from earlier runs.
        postDelayed();
    }

    /**
     * Volatile because it is replaced from io threads inside the timer callback and read by
     * onPageLoad on the caller's thread.
     */
    private static volatile Subscription TIMER;

    /**
     * A one-shot timer that reschedules itself: 5 s later it uploads one batch and either arms a
     * new timer or clears TIMER once nothing is left.
     */
    private static void postDelayed() {
        TIMER = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(CNZZ_SCHEDULER).observeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                if (!postInBatch()) {
                    postDelayed();
                } else {
                    TIMER = null;
                }
            }
        });
    }

    /**
     * Returns true only when the table is empty. With 3 rows, the first tick sends and deletes
     * them and returns false; the second tick finds nothing and returns true, which ends the
     * chain.
     */
    private static boolean postInBatch() {
        List<CnzzData> data = CnzzDataUtils.getFirst(10);
        if (CollectionUtils.isEmpty(data)) {
            return true;
        }
        for (CnzzData cnzzData : data) {
            // Only confirmed rows are deleted; a failed row stays among the oldest and is sent
            // again on a later tick.
            if (postCnzz(cnzzData.getComicName(), cnzzData.getComicId())) {
                CnzzDataUtils.delete(cnzzData);
            }
        }
        return false;
    }

    private static boolean postCnzz(String comicName, String comicId) {
        // A comic named Foo gives Foo|mkz_android||0|; after double encoding each | is %257C,
        // which the replace turns back into %7C, so only the pipes end up single-encoded.
        String ei = comicName + "|" + IDENTIFY_ANDROID + "||0|";
        try {
            ei = URLEncoder.encode(URLEncoder.encode(ei, "utf-8"), "utf-8").replace("%257C", "%7C");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        OkHttpClient client = getOkHttpClient();
        HttpUrl url = getHttpUrl();
        Request request = new Request.Builder()
                .url(url + "&ei=" + ei)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent", _ua)
                .addHeader("Referer", "https://www.comicsite.example/".concat(comicId).concat("/"))
                .get()
                .build();
        // Try-with-resources closes the response; only a 2xx status counts as sent.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                if (Ln.isDebugEnabled()) {
                    Ln.d(response.body().string());
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static HttpUrl getHttpUrl() {
        if (httpUrl == null) {
            // Built once from the identifiers held at first use, so it has to be built after init
            // has filled them.
            httpUrl = HttpUrl.parse("https://ei.cnzz.com/stat.htm").newBuilder()
                    .addQueryParameter("id", cnzz_siteid)
                    .addQueryParameter("r", "")
                    .addQueryParameter("lg", "zh-cn")
                    .addQueryParameter("ntime", _ntime)
                    .addQueryParameter("cnzz_eid", _cnzz_eid)
                    .addQueryParameter("showp", _showp)
                    .addQueryParameter("t", "")
                    .addQueryParameter("umuuid", _umuuid)
                    .addQueryParameter("h", "1")
                    .addQueryParameter("rnd", _rnd)
                    .build();
        }
        return httpUrl;
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // A saved developer host takes the beacon too, like every other request of the app.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new DevUrlInterceptor(BaseApplication.getInstance())).build();
        }
        return okHttpClient;
    }

    /**
     * Packs the low byte of each character into groups of four, with the first character as the
     * most significant byte, and XORs the groups together: ABCD gives 0x41424344. A partial last
     * group of 1 to 3 characters is packed and XORed the same way, and the result is printed as
     * hex without leading zeros.
     */
    private static String total(String str) {
        List<Integer> info = new ArrayList<Integer>();
        int u_str = 0;
        for (int i = 0; i < str.length(); i++) {
            info.add(0, ((int) str.charAt(i)) & 0xFF);
            if (info.size() >= 4) {
                u_str = mix(u_str, info);
                info = new ArrayList<Integer>();
            }
        }
        /* 返回十六进制 */
        return Integer.toHexString(info.size() > 0 ? mix(u_str, info) : u_str);
    }

    private static int mix(int u, List<Integer> info) {
        int i, k;
        for (k = 0, i = 0; k < info.size(); k++)
            i |= info.get(k) << k * 8;
        u ^= i;
        return u;
    }

    /**
     * Writes a random fraction as hex digits after a leading 0: 0.5 gives 08 and 0.75 gives 0c.
     * Multiplying a double by 16 and removing the integer part never rounds, so the loop ends once
     * the 53 bits of the fraction are used up.
     */
    private static String getRandomDouble() {
        double rd = Math.random();
        String loc2 = "0";
        while (rd != 0) {
            int val = (int) (rd * 16);
            loc2 += getHexString(val);
            rd = rd * 16 - val;
        }
        return loc2;
    }

    /**
     * Turns a value from 0 to 15 into one lowercase hex digit; 0 to 9 come out through the default
     * branch.
     */
    private static String getHexString(int i) {
        switch (i) {
            case 10:
                return "a";
            case 11:
                return "b";
            case 12:
                return "c";
            case 13:
                return "d";
            case 14:
                return "e";
            case 15:
                return "f";
            default:
                return i + "";
        }
    }

}
