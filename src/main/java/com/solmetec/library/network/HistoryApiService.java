/*
 * Retrofit interface for the reading-history endpoints, relative to the history host that
 * HistoryCall binds it to. Each call returns an Observable. The list read carries a fixed no-cache
 * header, while the writes post form-encoded uid, sign and a data or options payload.
 */
package com.solmetec.library.network;

import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.HistoryBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HistoryApiService {

    @GET("history/")
    @Headers("Cache-Control: no-cache")
    Observable<List<HistoryBean>> getHistory(@Query("uid") String uid, @Query("sign") String sign, @Query("type") String type);

    @POST("history/merge/")
    @FormUrlEncoded
    Observable<BaseResult> mergeReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String history);

    @POST("history/delete/")
    @FormUrlEncoded
    Observable<BaseResult> deleteReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String history);

    /**
     * Merge and delete send a single data string, but adding sends separate read time, options,
     * integer type and time length fields.
     */
    @POST("history/add/")
    @FormUrlEncoded
    Observable<BaseResult> addReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("read_time") long readTime, @Field("options") String options, @Field("type") int type, @Field("time_length") long time_length);


}
