/*
 * Declares the Retrofit call for the face list, which HTTP caches may reuse for up to 604800
 * seconds, seven days.
 */
package com.midafen.novel.network;

import com.midafen.novel.face.FaceUtils;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

/**
 * description:小说模块公共接口
 */
public interface BaseApiService {

    @Headers("Cache-Control: public, max-age=604800")
    @GET("config/face/")
    Observable<FaceUtils.FaceResult> getFaceList();
}
