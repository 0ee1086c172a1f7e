/*
 * Lazily creates one shared object that sends reading and search tracking calls, built around two
 * Retrofit clients with the same Rx, converter and call-factory setup but different base URLs.
 * Each RecordService method here delegates to a service created from the HOST_MKZ_ACTION client,
 * so callers use the singleton itself as the service.
 */
package com.solmetec.library.record;

import android.content.Context;

import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.network.MkzConverterFactory;
import com.solmetec.library.record.http.OkHttpCallFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class RecordRetrofit implements RecordService {
    private static final String HOST = "https://tracking.statshub.example/";
    public static final String HOST_MKZ_ACTION = "https://events.comicapp.example/";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance;
     * only the first caller's context is ever used, and later arguments are ignored.
     */
    private static volatile RecordRetrofit sInstance;

    public static RecordRetrofit getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecordRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new RecordRetrofit(context);
                }
            }
        }
        return sInstance;
    }

    private Retrofit retrofit;

    private RecordService getService() {
        return retrofit.create(RecordService.class);
    }

    private final Retrofit actionAdapter;

    private RecordService getActionService() {
        // Retrofit.create returns a fresh proxy on each call, while the per-method parsing is
        // cached inside the Retrofit instance.
        return actionAdapter.create(RecordService.class);
    }

    private RecordRetrofit(Context context) {
        retrofit = build(context, HOST);
        actionAdapter = build(context, HOST_MKZ_ACTION);
    }

    private Retrofit build(Context context, String host) {
        // Retrofit needs each base URL to end with '/', which both hosts do, so the relative paths
        // in RecordService resolve beneath them; the returned Observables do their network work on
        // the io scheduler.
        return new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MkzConverterFactory.getConverterFactory(context.getApplicationContext()))
                .callFactory(OkHttpCallFactory.getOkHttpCallFactory(context))
                .build();
    }

    @Override
    public Observable<RecordResponse> onComicClick(@Field("comic_id") String comicId, @Field("comic_title") String comicTitle, @Field("chapter_num") String chapterNum) {
        return getActionService().onComicClick(comicId, comicTitle, chapterNum);
    }

    @Override
    public Observable<RecordResponse> onComicRead(@Field("comic_id") String comicId, @Field("comic_title") String comicTitle, @Field("chapter_num") String chapterNum, @Field("image_count") int imageCount, @Field("start_time") long startTime, @Field("end_time") long endTime) {
        return getActionService().onComicRead(comicId, comicTitle, chapterNum, imageCount, startTime, endTime);
    }

    @Override
    public Observable<RecordResponse> addKeyword(String keyword, String uniqueId, String result, String comicId, String actionType) {
        return getActionService().addKeyword(keyword, uniqueId, result, comicId, actionType);
    }

    @Override
    public Observable<RecordResponse> addNovelKeyword(String keyword, String uniqueId, String result, String novelId, String actionType) {
        return getActionService().addNovelKeyword(keyword, uniqueId, result, novelId, actionType);
    }

    @Override
    public Observable<BaseResult> addInfoStreamAdvertEvent(String adType, String adCode, String adSource, String apiType, String result, String source) {
        return getActionService().addInfoStreamAdvertEvent(adType, adCode, adSource, apiType, result, source);
    }
}
