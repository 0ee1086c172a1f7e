/*
 * Retrofit interface for advert, notice and advert-task endpoints. MkzBaseCall binds this same
 * interface to its base, comic, member and story hosts, so each relative path resolves against
 * whichever host the proxy came from. Methods with a Cache-Control @Header parameter let the
 * caller pick the cache policy for each call. Those with @Headers no-cache always ask for fresh
 * data, and a few send no cache header at all. Reads pass gender, app id and app version as query
 * parameters; writes post form fields that include uid and sign.
 */
package com.solmetec.library.network;

import com.solmetec.library.base.bean.AdTaskInfo;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ExclusiveAdvert;
import com.solmetec.library.base.bean.PromotionNotice;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.bean.StartAdvert;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 基本的通用接口
 */
public interface MkzBaseApiService {

    /**
     * The cache argument is sent as the Cache-Control request header, so a value such as one of
     * the BaseNetAccessStrategy strings sets the policy for this request only.
     */
    @GET("advert/app/start/v1/")
    Observable<StartAdvert> getStartAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);


    @GET("advert/app/slide/v1/")
    Observable<List<Advert>> getHomeAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    /**
     * This method and getFundAdvert set no cache header, so caching follows whatever the call
     * factory and the server do.
     */
    @GET("advert/app/user/slide/v1/")
    Observable<List<Advert>> getUserCenterAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/funds/banner/v1/")
    Observable<List<Advert>> getFundAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    /**
     * The start-code and update adverts return ReadAdvert lists, while the start advert above
     * returns a single StartAdvert.
     */
    @GET("advert/app/start/code/v1/")
    Observable<List<ReadAdvert>> getStartCodeAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/update/v1/")
    Observable<List<ReadAdvert>> getUpdateAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/vip/slide/v1/")
    Observable<List<Advert>> getVipAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);


    @GET("advert/app/vip/recom/v1/")
    Observable<List<Advert>> getVipRecommend(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/banner/v1/")
    Observable<List<ExclusiveAdvert>> getExclusiveAdvert(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    /**
     * Reader adverts carry a fixed no-cache header, so each call asks for a fresh copy rather than
     * a stored one.
     */
    @GET("advert/app/read/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getReadAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/read/bottom2/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getReadBottomAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/task/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getTaskAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);
    /****************************************小说广告*********************************************/

    @GET("advert/app/story/slide/v1/")
    Observable<List<ReadAdvert>> getHomeSlide(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/story/banner/v1/")
    Observable<List<Advert>> getNovelBanner(@Header("Cache-Control") String cache, @Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/story/read/bottom/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getNovelReadFeedAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/story/read/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getNovelReadAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/app/story/detail/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getNovelDetailFeedAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    /**
     * Returns the same list type as getReadBottomAdvert but from a different path: read/bottom/
     * instead of read/bottom2/.
     */
    @GET("advert/app/read/bottom/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getReadBottomAdvertV1(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    /**
     * Unlike the advert calls, this sends no gender and adds the city code as citycode.
     */
    @GET("notice/")
    @Headers("Cache-Control: no-cache")
    Observable<List<PromotionNotice>> getPromotionNotice(@Query("app_id") String app_id, @Query("app_version") String app_version, @Query("citycode") String city);

    /**
     * Story-side task info is under user/advert/, while getTaskInfo uses advert/read/info/; both
     * take only uid and sign.
     */
    @GET("user/advert/read/info/")
    @Headers("Cache-Control: no-cache")
    Observable<AdTaskInfo> getNovelTaskInfo(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * Reports a story advert view by story_id, chapter_id and record_id; adCallback is the
     * counterpart on a v1 path, keyed by comic_id.
     */
    @POST("advert/callback/read/")
    @Headers("Cache-Control: no-cache")
    @FormUrlEncoded
    Observable<BaseResult> novelAdCallback(@Field("uid") String uid, @Field("sign") String sign, @Field("story_id") String story_id, @Field("chapter_id") String chapter_id, @Field("record_id") String record_id);

    @GET("advert/app/user/sign/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ReadAdvert>> getSignAdvert(@Query("gender") String gender, @Query("app_id") String app_id, @Query("app_version") String app_version);

    @GET("advert/read/info/")
    @Headers("Cache-Control: no-cache")
    Observable<AdTaskInfo> getTaskInfo(@Query("uid") String uid, @Query("sign") String sign);

    @POST("advert/callback/read/v1/")
    @Headers("Cache-Control: no-cache")
    @FormUrlEncoded
    Observable<BaseResult> adCallback(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id, @Field("record_id") String record_id);

    /**
     * Task advert callbacks identify the view by record_id alone, with no work id or chapter id.
     */
    @POST("task/advert/callback/")
    @Headers("Cache-Control: no-cache")
    @FormUrlEncoded
    Observable<BaseResult> adTaskCallback(@Field("uid") String uid, @Field("sign") String sign, @Field("record_id") String record_id);
}
