/*
 * Declares the tracking endpoints as Retrofit GET calls whose arguments all travel as query
 * parameters, returning RxJava Observables that send the request only when subscribed. Paths are
 * relative and resolve against whichever base URL the Retrofit instance was built with.
 */
package com.solmetec.library.record;

import com.solmetec.library.base.bean.BaseResult;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface RecordService {
    /**
     * A null String argument drops that query parameter from the URL rather than sending an empty
     * one.
     */
    @GET("api/comic/click")
    Observable<RecordResponse> onComicClick(@Query("comic_id") String comicId,
                                            @Query("comic_title") String comicTitle,
                                            @Query("chapter_num") String chapterNum);

    /**
     * The int and long arguments are primitives, so these three parameters are always present in
     * the query.
     */
    @GET("api/comic/read")
    Observable<RecordResponse> onComicRead(@Query("comic_id") String comicId,
                                           @Query("comic_title") String comicTitle,
                                           @Query("chapter_num") String chapterNum,
                                           @Query("image_count") int imageCount,
                                           @Query("start_time") long startTime,
                                           @Query("end_time") long endTime);

    /**
     * 搜索关键词统计接口
     *
     * @param result    搜索结果
     * @param comicId   漫画id
     * @param page_type 类型
     */
    @GET("keyword/add/")
    @Headers("Cache-Control: no-cache")
    Observable<RecordResponse> addKeyword(@Query("keyword") String keyword,
                                          @Query("unique_id") String uniqueId,
                                          @Query("result") String result,
                                          @Query("comic_id") String comicId,
                                          @Query("action_type") String page_type
    );

    /**
     * 小说搜索关键词统计接口
     *
     * @param result    搜索结果
     * @param novelId   小说id
     * @param page_type 类型
     */
    @GET("keyword/txt/add/")
    @Headers("Cache-Control: no-cache")
    Observable<RecordResponse> addNovelKeyword(@Query("keyword") String keyword,
                                               @Query("unique_id") String uniqueId,
                                               @Query("result") String result,
                                               @Query("novel_id") String novelId,
                                               @Query("action_type") String page_type
    );

    /**
     * Like the two keyword calls, this sends Cache-Control: no-cache, a value matching none of
     * LocalCacheInterceptor's cases, so that interceptor passes it through and NetCacheInterceptor
     * copies it onto the response unless a positive stored time overrides it. The reply is read as
     * BaseResult rather than RecordResponse.
     */
    @GET("advertisement/add/")
    @Headers("Cache-Control: no-cache")
    Observable<BaseResult> addInfoStreamAdvertEvent(@Query("ad_type") String ad_type,
                                                    @Query("ad_code") String ad_code,
                                                    @Query("ad_source") String ad_source,
                                                    @Query("api_type") String api_type,
                                                    @Query("result") String result,
                                                    @Query("source") String source);
}
