/*
 * Declares the Retrofit endpoints of the comment service as RxJava Observables: listing top-level
 * comments and replies by page, adding comments and replies, liking and unliking each, fetching
 * like lists, reporting and image upload. Relative paths resolve against the base address
 * CommentCall passes in, while the two report calls and the fixed upload call carry absolute
 * addresses that take its place. Every call except the two image uploads sends the uid and sign
 * pair, as query parameters on GET calls and as form fields on POST calls. No request is sent
 * until a caller subscribes to the returned Observable.
 */
package com.midafen.novel.network;

import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentAddResult;
import com.solmetec.library.base.bean.CommentLikeBean;
import com.solmetec.library.base.bean.CommentListResult;
import com.solmetec.library.base.bean.UploadImageResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface CommentApiService {

    /**
     * 评论列表
     */
    @Headers("Cache-Control: no-cache")
    @GET("comment/")
    Observable<CommentListResult> getCommentList(@Query("uid") String uid, @Query("sign") String sign,
                                                 @Query("object_id") String object_id, @Query("page_num") int page_num, @Query("page_size") int page_size,
                                                 @Query("type") String total_type, @Query("order_type") String order_type);

    /**
     * 父评论点赞
     */
    @FormUrlEncoded
    @POST("comment/like/add/")
    Observable<BaseResult> addCommentLike(@Field("uid") String uid, @Field("sign") String sign,
                                          @Field("object_id") String object_id, @Field("comment_id") String comment_id, @Field("type") String type);

    /**
     * 父评论取消点赞
     */
    @FormUrlEncoded
    @POST("comment/like/cancel/")
    Observable<BaseResult> cancelCommentLike(@Field("uid") String uid, @Field("sign") String sign,
                                             @Field("object_id") String object_id, @Field("comment_id") String comment_id, @Field("type") String type);

    /**
     * 子评论列表
     */
    @Headers("Cache-Control: no-cache")
    @GET("comment/reply/")
    Observable<CommentListResult> getCommentReplyList(@Query("uid") String uid, @Query("sign") String sign,
                                                      @Query("object_id") String object_id, @Query("comment_id") String comment_id, @Query("page_num") int page_num,
                                                      @Query("page_size") int page_size, @Query("type") String total_type);

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("comment/add/")
    Observable<CommentAddResult> addComment(@Field("uid") String uid, @Field("sign") String sign,
                                            @Field("object_id") String object_id, @Field("content") String content, @Field("image") String image, @Field("type") String type);

    /**
     * 添加回复
     */
    @FormUrlEncoded
    @POST("comment/reply/add/")
    Observable<CommentAddResult> addReplyComment(@Field("uid") String uid, @Field("sign") String sign,
                                                 @Field("object_id") String object_id, @Field("comment_id") String comment_id, @Field("content") String content, @Field("type") String type);

    /**
     * 子评论点赞
     */
    @FormUrlEncoded
    @POST("comment/reply/like/add/")
    Observable<BaseResult> addCommentReplyLike(@Field("uid") String uid, @Field("sign") String sign,
                                               @Field("object_id") String object_id, @Field("comment_id") String comment_id, @Field("reply_id") String reply_id
            , @Field("type") String type);

    /**
     * 子评论取消点赞
     */
    @FormUrlEncoded
    @POST("comment/reply/like/cancel/")
    Observable<BaseResult> cancelCommentReplyLike(@Field("uid") String uid, @Field("sign") String sign,
                                                  @Field("object_id") String object_id, @Field("comment_id") String comment_id, @Field("reply_id") String reply_id
            , @Field("type") String type);

    /**
     * 父评论举报
     *
     * @param data 相关参数
     * @return 相关结果
     */
    @FormUrlEncoded
    @POST("https://api.comicsite.example/member/report/add/")
    Observable<BaseResult> reportComment(@Field("uid") String uid, @Field("sign") String sign,
                                         @FieldMap Map<String, String> data);

    /**
     * @param nid 举报取消
     * @return 相关结果
     */
    @FormUrlEncoded
    @POST("https://api.comicsite.example/member/report/filter/user/")
    Observable<BaseResult> reportCancelCommentUser(@Field("uid") String uid, @Field("sign") String sign,
                                                   @Field("nid") String nid);

    /**
     * 获取评论点赞列表
     */
    @Headers("Cache-Control: no-cache")
    @GET("comment/like/")
    Observable<List<CommentLikeBean>> getCommentLikeList(@Query("uid") String uid, @Query("sign") String sign,
                                                         @Query("object_id") String object_id, @Query("type") String type);

    /**
     * 获取回复点赞列表
     */
    @Headers("Cache-Control: no-cache")
    @GET("comment/reply/like/")
    Observable<List<CommentLikeBean>> getCommentReplyLikeList(@Query("uid") String uid, @Query("sign") String sign,
                                                              @Query("object_id") String object_id, @Query("type") String type);

    /**
     * 上传图片接口
     *
     * @param url       上传图片的地址
     * @param body      图片的实体
     * @param queryMaps 图片属性 上传地址 文件名 文件扩展名
     */
    @POST
    Observable<UploadImageResult> uploadImage(@Url String url, @Body MultipartBody body, @QueryMap Map<String, String> queryMaps);

    /**
     * 上传图片接口
     *
     * @param body      图片的实体
     * @param queryMaps 图片属性 上传地址 文件名 文件扩展名
     */
    @POST("https://upload.comiccdn.example/upload/image/")
    Observable<UploadImageResult> uploadImage(@Body MultipartBody body, @QueryMap Map<String, String> queryMaps);

}
