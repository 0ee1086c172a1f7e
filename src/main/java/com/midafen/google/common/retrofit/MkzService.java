/*
 * Declares, for Retrofit, the HTTP endpoints a comic-reading client calls, with each method
 * mapping one server path and its query, form or multipart parameters to an rx Observable of a
 * parsed response type. Relative paths resolve against the base URL of the Retrofit instance that
 * creates this interface, while a few methods carry absolute URLs or take an @Url argument and go
 * elsewhere. Caching is set per call, either by a fixed Cache-Control header or by a Cache-Control
 * value the caller passes in. Several paths are mapped more than once with different parameters or
 * response types, so one server reply can be read into different beans. Methods share no state,
 * and each call stands alone.
 */
package com.midafen.google.common.retrofit;

import com.midafen.google.BuyComicListResult;
import com.midafen.google.bean.AddressBean;
import com.midafen.google.bean.AuthorComicResult;
import com.midafen.google.bean.AuthorInfo;
import com.midafen.google.bean.BaseConvertResult;
import com.midafen.google.bean.Bean;
import com.midafen.google.bean.BuyChapter;
import com.midafen.google.bean.ChapterBuyResult;
import com.midafen.google.bean.ChapterSizeInfo;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.CollectUpdateList;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicDetailCount;
import com.midafen.google.bean.ComicFansListResult;
import com.midafen.google.bean.ComicLabel;
import com.midafen.google.bean.ComicScoreInfo;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.bean.DiscountBean;
import com.midafen.google.bean.ExchangeBean;
import com.midafen.google.bean.FeedBackResult;
import com.midafen.google.bean.GoldTransferInfo;
import com.midafen.google.bean.GuessYouLikeComicBeans;
import com.midafen.google.bean.HotKeyWord;
import com.midafen.google.bean.InviteRecordBean;
import com.midafen.google.bean.InviteShareInfo;
import com.midafen.google.bean.MessageUnreadCount;
import com.midafen.google.bean.MkzGiftCountListResult;
import com.midafen.google.bean.MkzGoods;
import com.midafen.google.bean.ModifyPasswordResult;
import com.midafen.google.bean.MyPushMessage;
import com.midafen.google.bean.OtherUserInfo;
import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.PageTalkInfo;
import com.midafen.google.bean.ReadCheckBean;
import com.midafen.google.bean.RecommendComicBeans;
import com.midafen.google.bean.SearchResult;
import com.midafen.google.bean.SignAwardBean;
import com.midafen.google.bean.SignAwardListBean;
import com.midafen.google.bean.SignBean;
import com.midafen.google.bean.TaoBaoLocationBean;
import com.midafen.google.bean.UserActiveEventList;
import com.midafen.google.bean.UserFeedbackResult;
import com.midafen.google.bean.UserFollowerListResult;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.UserSignStatus;
import com.midafen.google.bean.VIPBean;
import com.midafen.google.bean.VipPrice;
import com.midafen.google.bean.VipPriceBean;
import com.midafen.google.bean.VisitorAwardInfo;
import com.midafen.google.bean.ad.AdTaskInfo;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.bean.auth.RegisterGetNumBean;
import com.midafen.google.bean.city.City;
import com.midafen.google.bean.cy.CommentTopicInfo;
import com.midafen.google.bean.cy.CyCommentListResult;
import com.midafen.google.bean.cy.CyCommentResult;
import com.midafen.google.bean.cy.CyLoginResult;
import com.midafen.google.bean.find.FindBean;
import com.midafen.google.bean.find.FindConfigBean;
import com.midafen.google.bean.find.LikeBean;
import com.midafen.google.bean.find.LikeCountBean;
import com.midafen.google.bean.pay.OrderInfo;
import com.midafen.google.bean.pay.PaymentMoney;
import com.midafen.google.bean.record.ChargeVipRecord;
import com.midafen.google.bean.record.GoldRecord;
import com.midafen.google.bean.record.IntegralRecord;
import com.midafen.google.bean.record.MonthTicketRecord;
import com.midafen.google.bean.record.ReadTicketRecord;
import com.midafen.google.bean.social.FollowResult;
import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.RecomTaskListResult;
import com.midafen.google.bean.task.TaskStatus;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.bean.update.AppUpdateInfo;
import com.midafen.google.bean.update.UserThridPartBindInfo;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.xmtj.book.bean.CreatBookResult;
import com.midafen.xmtj.book.httpresult.BookComicListResult;
import com.midafen.xmtj.book.httpresult.BookDetailResult;
import com.midafen.xmtj.book.httpresult.BookListResult;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.bean.CategoryTheme;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ComicLimitedFreeBean;
import com.solmetec.library.base.bean.ComicTagBean;
import com.solmetec.library.base.bean.CountResult;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.record.RecordResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface MkzService {


    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * shared by every user of the type and cannot be reassigned. Retrofit only turns methods into
     * requests, so the field has no effect on how the service is created.
     */
    static String HOST_MKZ_TEST_RECOMMEND = "";


    /**
     * Fans ranking for one comic, paged by page_num and page_size. The Java parameter nid is sent
     * as comic_id, so callers pass a comic id here despite the name. The no-cache header makes any
     * HTTP cache revalidate before reusing a stored reply. The next two methods share the same
     * three parameters and the same ComicFansListResult type and differ only in path, so a caller
     * can switch among the three rankings by choosing the method alone.
     */
    @GET("activity/top/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicFansListResult> getComicFansList(@Query("comic_id") String nid, @Query("page_num") int pageNum,
                                                     @Query("page_size") int pageSize);

    /**
     * Vote ranking for one comic, with the same request shape as getComicFansList but under
     * activity/top/vote/. For example, page_num 2 and page_size 20 build
     * activity/top/vote/?comic_id=…&page_num=2&page_size=20, with values in declaration order.
     */
    @GET("activity/top/vote/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicFansListResult> getComicMonthTiketRankList(@Query("comic_id") String comicId, @Query("page_num") int pageNum,
                                                               @Query("page_size") int pageSize);

    /**
     * Reward ranking in the same family, under activity/top/play/. Because all three rankings
     * return ComicFansListResult, code that renders one can take the output of any of them, and a
     * change to that bean affects all three.
     */
    @GET("activity/top/play/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicFansListResult> getComicRewardtRankList(@Query("comic_id") String comicId, @Query("page_num") int pageNum,
                                                            @Query("page_size") int pageSize);

    /**
     * 获取表情列表
     *
     * @return
     */
    @Headers("Cache-Control: public, max-age=604800")
    @GET("config/face/")
    Observable<FaceUtils.FaceResult> getFaceList();


    /**
     * One of several mappings of user/info/. Here comic_id, uid and sign are sent and the reply is
     * read as ComicUserInfo. getUserInfo, getUserComicScoreInfo, getMyRelationInfo and
     * getBookUserDetailInfo send their own parameter sets to the same path and parse the reply
     * into other beans. Each method keeps its own annotation, so editing the path here leaves the
     * others untouched.
     */
    @GET("user/info/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicUserInfo> getComicUserInfo(@Query("comic_id") String comicId, @Query("uid") String uid, @Query("sign") String userSign);

    /**
     * 获取最新的金币list
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("gold/")
    Observable<List<PaymentMoney>> getGoldList(@Query("app_id") String app_id, @Query("device_utm") String private_channel);

    /**
     * 获取我的优惠列表
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("discount/ticket/")
    Observable<List<DiscountBean>> getMonthTicketDiscountList(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 获取购买月票记录列表
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     */
    @GET("ticket/logs/")
    Observable<PageDataList<MonthTicketRecord>> getMonthTicketRecordList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num,
                                                                         @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /**
     * 充值vip
     *
     * @param purchase
     * @param signature
     * @return
     */
    @FormUrlEncoded
    @POST("vip/payment/google/")
    Observable<OrderInfo> vipPayment(@Field("uid") String uid, @Field("sign") String sign,
                                     @Field("purchase") String purchase, @Field("signature") String signature);


    /**
     * 充值金币
     *
     * @param purchase
     * @param signature
     * @return
     */
    @FormUrlEncoded
    @POST("gold/payment/google/")
    Observable<OrderInfo> goldPayment(@Field("uid") String uid, @Field("sign") String sign,
                                      @Field("purchase") String purchase, @Field("signature") String signature);

    /**
     * 购买月票
     *
     * @param purchase
     * @param signature
     * @return
     */
    @FormUrlEncoded
    @POST("ticket/payment/google/")
    Observable<OrderInfo> ticketPayment(@Field("uid") String uid, @Field("sign") String sign,
                                        @Field("purchase") String purchase, @Field("signature") String signature);

    /**
     * 金币转账
     *
     * @param uid
     * @param sign
     * @param type
     * @param email
     * @return
     */
    @FormUrlEncoded
    @POST("gold/transfer/")
    Observable<BaseResult> goldTransfer(@Field("uid") String uid, @Field("sign") String sign,
                                        @Field("type") String type, @Field("email") String email);


    /**
     * 获取金币转账信息
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("gold/transfer/info/")
    Observable<GoldTransferInfo> getGoldTransferInfo(@Query("uid") String uid, @Query("sign") String sign);


    /*************进入应用的相关 begin*************/
    /**
     * APP启动接口
     *
     * @param deviceImei
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("app/start/")
    Observable<BaseResult> appStart(@Field("device_imei") String deviceImei,
                                    @Field("type") int type,
                                    @Field("uid") String uid,
                                    @Field("sign") String sign);

    /**
     * Public profile of another user, keyed by nid and sent without uid or sign.
     * getOthersRelationInfo sends an identical request to person/info/ and differs only in parsing
     * the reply as UserRelationInfo.
     */
    @GET("person/info/")
    @Headers("Cache-Control: no-cache")
    Observable<OtherUserInfo> getOtherInfo(@Query("nid") String nid);

    /**
     * 查询签到情况
     */
    @Headers("Cache-Control: no-cache")
    @GET("sign/info/")
    Observable<SignBean> querySign(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 添加签到
     */
    @FormUrlEncoded
    @POST("sign/add/")
    Observable<BaseResult> addSign(@Field("uid") String uid, @Field("sign") String sign, @Field("type") String type);

    /**
     * 查询signicon
     */
    @Headers("Cache-Control: no-cache")
    @GET("sign/award/")
    Observable<List<SignAwardBean>> getSignAward();

    /**
     * Today's sign-in status for the user given by uid and sign. The no-cache header makes any
     * cache revalidate, so a status read right after addSign is not a stored copy from before it.
     * Two other methods, getSignAward and getSignAwardList, both GET sign/award/ with no
     * parameters and parse the same reply into different list types.
     */
    @Headers("Cache-Control: no-cache")
    @GET("sign/status/today/")
    Observable<UserSignStatus> getSignStatus(@Query("uid") String uid, @Query("sign") String sign);


    /**
     * 签到奖励
     */
    @Headers("Cache-Control: no-cache")
    @GET("sign/award/")
    Observable<List<SignAwardListBean>> getSignAwardList();


    // APP评价
    @FormUrlEncoded
    @POST("app/appraise/")
    Observable<BaseResult> appAppraise(@Field("uid") String uid,
                                       @Field("sign") String sign,
                                       @Field("content") String content,
                                       @Field("score") String score);


    /*************进入应用的相关 end*************/

    /**
     * 注册 -- 获取验证码
     *
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("register/code/")
    Observable<RegisterGetNumBean> getRegisterCode(@Field("country_code") String country_code, @Field("mobile") String mobile);

    /**
     * 获取vip商品列表
     *
     * @return
     */
    @GET("vip/")
    Observable<List<VipPriceBean>> vipGoodsList();

    /**
     * 注册帐号
     *
     * @param mobile
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("register/account/")
    Observable<AccountInfo> registerAccount(@Field("country_code") String country_code,
                                            @Field("mobile") String mobile,
                                            @Field("code") String code,
                                            @Field("password") String password);


    /**
     * 重置密码-- 获取验证码
     *
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("forgot/code/")
    Observable<RegisterGetNumBean> getForgotCode(@Field("country_code") String country_code, @Field("mobile") String mobile);

    /**
     * 重置密码
     *
     * @param mobile
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("forgot/reset/")
    Observable<BaseResult> resetPassword(@Field("country_code") String country_code,
                                         @Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

    /**
     * 使用帐号登录
     *
     * @param account
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("login/account/")
    Observable<AccountInfo> loginAccount(@Field("country_code") String country_code,
                                         @Field("account") String account, @Field("password") String password);


    /**
     * 使用第三方平台登录
     *
     * @param oauth_id   第三方平台标识
     * @param oauth_data 第三方平台用户数据
     * @return
     */
    @FormUrlEncoded
    @POST("login/oauth/")
    Observable<AccountInfo> loginOauth(@Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data);

    /**
     * 通过第三方平台账号注册
     *
     * @param oauth_id   第三方平台标识
     * @param oauth_data 第三方平台用户数据
     * @return
     */
    @FormUrlEncoded
    @POST("register/oauth/")
    Observable<AccountInfo> registerOauth(@Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data);


    /**
     * 绑定 接口
     *
     * @param uid
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/bind/")
    Observable<BaseConvertResult> checkMobileCode(@Field("country_code") String country_code,
                                                  @Field("uid") String uid, @Field("sign") String sign,
                                                  @Field("mobile") String mobile, @Field("code") String code,
                                                  @Field("do_type") String do_type, @Field("type") String type);


    /**
     * 获取验证码
     *
     * @param uid
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/bind/code/")
    Observable<BaseConvertResult> getMobileCode(@Field("country_code") String country_code,
                                                @Field("uid") String uid, @Field("sign") String sign,
                                                @Field("mobile") String mobile);

    /**
     * 检查应用更新
     *
     * @param app_id
     * @param app_version
     * @return
     */
    @GET("version/info/")
    @Headers("Cache-Control: no-cache")
    Observable<AppUpdateInfo> checkAppUpdate(@Query("app_id") int app_id, @Query("app_version") String app_version);

    /*************首页 begin*************/

    /**
     * 查看首页广告位
     *
     * @return
     */
    @GET("advert/app/slide/")
    Observable<List<Advert>> getHomeAdvert(@Header("Cache-Control") String cacheControl);

    /**
     * 查看vip广告位
     *
     * @return
     */
    @GET("advert/app/vip/slide/")
    Observable<List<Advert>> getVipAdvert(@Header("Cache-Control") String cacheControl);

    /**
     * 获取用户中心广告
     *
     * @param app_id
     * @param app_version 版本号
     * @param gender      性别
     * @return
     */
    @GET("advert/app/user/slide/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<Advert>> getUserCenterAdvert(@Query("app_id") String app_id, @Query("app_version") String app_version, @Query("gender") int gender);

    /**
     * 查看vip推荐广告位
     *
     * @return
     */
    @GET("advert/app/vip/recom/")
    Observable<List<Advert>> getVipRecommend(@Header("Cache-Control") String cacheControl);

    /**
     * 获取顶部推荐列表
     */
    @GET("recom/poster/app/")
    Observable<ComicBeanNoCountResult> getTopRecommendList(@Header("Cache-Control") String cacheControl, @Query("gender") int gender);

    /**
     * 获取限时免费漫画列表
     *
     * @param app_id
     * @return
     */
    @GET("comic/recom/limit/free/v1/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ComicLimitedFreeBean>> getComicLimitFreeList(@Query("app_id") String app_id);

    /**
     * 获得 独家作品列表接口
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("category/exclusive/")
    Observable<ComicBeanNoCountResult> getExclusiveList(@Query("type") int type, @Query("page_num") int page_num,
                                                        @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /**
     * 获得 独家作品列表接口
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/exclusive/")
    Observable<RecommendComicBeans> getExclusiveList(@Query("type") int type, @Query("page_num") int page_num,
                                                     @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl,@Query("gender") int gender);
    /**
     * Uses the same path as getRankVipFinishList, but parses the reply as RecommendComicBeans and
     * adds a caller-chosen Cache-Control header and gender. Query values follow parameter order,
     * giving gender, type, page_num, page_size. The header goes into the request headers, not the
     * URL, and a null cacheControl leaves it out entirely.
     */
    @GET("top/popular/finish/vip/")
    Observable<RecommendComicBeans> getVIPWorks(@Header("Cache-Control") String cacheControl, @Query("gender") int gender,@Query("type") int type, @Query("page_num") int page_num,
                                                     @Query("page_size") int page_size);
    /**
     * 获得 精品推荐作品
     *
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("recom/fine/")
    Observable<ComicBeanNoCountResult> getFineList(@Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl,@Query("gender") int gender);


    /**
     * 获得 热更作品
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/latest/")
    Observable<RecommendComicBeans> getLatestList(@Header("Cache-Control") String cacheControl, @Query("type") int type, @Query("page_num") int page_num,
                                                  @Query("page_size") int page_size,@Query("gender") int gender);

    /**
     * 获得 人气作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/")
    Observable<ComicBeanNoCountResult> getRankPopularList(@Query("type") int type, @Query("page_num") int page_num,
                                                          @Query("page_size") int page_size);

    /**
     * 获得 血气作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/blood/")
    Observable<ComicBeanNoCountResult> getRankPopularBloodList(@Query("type") int type, @Query("page_num") int page_num,
                                                               @Query("page_size") int page_size);

    /**
     * 获得 爱情作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/love/")
    Observable<ComicBeanNoCountResult> getRankPopularLoveList(@Query("type") int type, @Query("page_num") int page_num,
                                                              @Query("page_size") int page_size);

    /**
     * 获得 VIP作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/vip/")
    Observable<ComicBeanNoCountResult> getRankVipList(@Query("type") int type, @Query("page_num") int page_num,
                                                      @Query("page_size") int page_size);

    /**
     * 获得 VIP作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/vip/")
    Observable<ComicBeanNoCountResult> getRankPopularVipList(@Header("Cache-Control") String cacheControl, @Query("type") int type, @Query("page_num") int page_num,
                                                             @Query("page_size") int page_size, @Query("gender") int gender);

    /**
     * 获得 VIP人气作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/vip/")
    Observable<ComicBeanNoCountResult> getRankPopularVipList(@Query("type") int type, @Query("page_num") int page_num,
                                                             @Query("page_size") int page_size);

    /**
     * 获得 VIP飙升作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/ascension/vip/")
    Observable<ComicBeanNoCountResult> getRankVipAscensionList(@Query("type") int type, @Query("page_num") int page_num,
                                                               @Query("page_size") int page_size);


    /**
     * 获得 VIP完结作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/popular/finish/vip/")
    Observable<ComicBeanNoCountResult> getRankVipFinishList(@Query("type") int type, @Query("page_num") int page_num,
                                                            @Query("page_size") int page_size);

    /**
     * 获得 VIP热更作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/latest/vip/")
    Observable<ComicBeanNoCountResult> getRankVipLatestList(@Query("type") int type, @Query("page_num") int page_num,
                                                            @Query("page_size") int page_size);

    /**
     * 获得 月票作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/ticket/")
    Observable<ComicBeanNoCountResult> getRankTicketList(@Query("type") int type, @Query("page_num") int page_num,
                                                         @Query("page_size") int page_size);

    /**
     * 获得 飙升作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/ascension/")
    Observable<ComicBeanNoCountResult> getAscensionList(@Query("type") int type, @Query("page_num") int page_num,
                                                        @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /**
     * 获得 飙升作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/ascension/")
    Observable<ComicBeanNoCountResult> getAscensionList(@Query("type") int type, @Query("page_num") int page_num,
                                                        @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl, @Query("gender") int gender);

    /**
     * 获得 合作作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/cooperation/")
    Observable<ComicBeanNoCountResult> getCooperationList(@Query("page_num") int page_num,
                                                          @Query("page_size") int page_size, @Query("type") int type, @Header("Cache-Control") String cacheControl,@Query("gender") int gender);

    /**
     * 获得 合作作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/cooperation/")
    Observable<ComicBeanNoCountResult> getCooperationList(@Query("page_num") int page_num,
                                                          @Query("page_size") int page_size, @Query("type") int type, @Header("Cache-Control") String cacheControl);

    /**
     * 获得 独家作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/exclusive/")
    Observable<ComicBeanNoCountResult> getRankExclusiveList(@Query("type") int type, @Query("page_num") int page_num,
                                                            @Query("page_size") int page_size);

    /**
     * 获得 热更作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/latest/")
    Observable<List<ComicBean>> getRankLatestList(@Query("type") int type, @Query("page_num") int page_num,
                                                  @Query("page_size") int page_size, @Query("gender") int gender);

    /**
     * 获得 热更作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/latest/")
    Observable<List<ComicBean>> getRankLatestList(@Header("Cache-Control") String cacheControl, @Query("type") int type, @Query("page_num") int page_num,
                                                  @Query("page_size") int page_size, @Query("gender") int gender);

    /**
     * 获得 热更作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/latest/")
    Observable<ComicBeanNoCountResult> getRankLatestList(@Query("type") int type, @Query("page_num") int page_num,
                                                         @Query("page_size") int page_size);

    /**
     * 获得 飙升作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/ascension/")
    Observable<ComicBeanNoCountResult> getRankAscensionList(@Query("type") int type, @Query("page_num") int page_num,
                                                            @Query("page_size") int page_size);

    /**
     * 获得 收藏作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/collection/")
    Observable<ComicBeanNoCountResult> getRankCollectionList(@Query("type") int type, @Query("page_num") int page_num,
                                                             @Query("page_size") int page_size);


    /**
     * 获得 合作作品榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/cooperation/")
    Observable<ComicBeanNoCountResult> getRankCooperationList(@Query("type") int type, @Query("page_num") int page_num,
                                                              @Query("page_size") int page_size);

    /**
     * 获得 每周 更新列表
     *
     * @param week_num
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("daily/week/")
    Observable<ComicBeanNoCountResult> getUpdateComicList(@Query("week_num") int week_num, @Query("page_num") int page_num, @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /**
     * 获得 每日更新列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("daily/today/")
    Observable<ComicBeanNoCountResult> getTodayUpdateComicList(@Query("page_num") int page_num, @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /**
     * 获取热搜数据
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("recom/search/app/")
    @Headers("Cache-Control: public, max-age=3600")
    Observable<ComicBeanNoCountResult> getHotSearch(@Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取搜索联想
     *
     * @param keyword
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("search/keyword/")
    Observable<SearchResult> getSearchResultList(@Query("keyword") String keyword, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * 获取看漫画相关联的推荐漫画
     *
     * @param comicId   漫画id
     * @param page_num  页码
     * @param page_size 数量
     * @return
     */
    @GET("rengine/related/")
    Observable<ComicBeanNoCountResult> getComicRelatedList(@Query("comic_id") String comicId, @Query("page_num") int page_num, @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl);

    /*************首页 end*************/

    /*************漫画详情 begin*************/
    @GET("comic/info/")
    Observable<ComicDetail> getComicDetailInfo(@Query("comic_id") String comicId);

    /**
     * Overload of getComicDetailInfo that lets the caller choose the Cache-Control header. For
     * example, no-cache forces a fresh detail, while a max-age value accepts a stored one. The
     * one-argument form above sets no header, so it falls back to the client's default cache
     * handling. Both forms parse into ComicDetail.
     */
    @GET("comic/info/")
    Observable<ComicDetail> getComicDetailInfo(@Query("comic_id") String comicId, @Header("Cache-Control") String cacheControl);

    /**
     * Counts for a comic's detail page. This one-argument form uses the path detail/count/, while
     * the two-argument overload below uses comic/info/count/. Adding a header to this call
     * therefore does not turn it into the other one, because the two address different paths.
     */
    @GET("detail/count/")
    Observable<ComicDetailCount> getComicDetailCountInfo(@Query("comic_id") String comicId);

    /**
     * Counts overload under comic/info/count/ with a caller-supplied Cache-Control value, which is
     * omitted when null. Both overloads parse into ComicDetailCount, so callers handle either
     * result the same way.
     */
    @GET("comic/info/count/")
    Observable<ComicDetailCount> getComicDetailCountInfo(@Query("comic_id") String comicId, @Header("Cache-Control") String cacheControl);

    /**
     * Full chapter list of one comic, returned as a bare JSON array of ChapterInfo. The caller
     * chooses caching through the header, so a stored list can be accepted or refused per call.
     */
    @GET("chapter/")
    Observable<List<ChapterInfo>> getChapterInfoList(@Query("comic_id") String comicId, @Header("Cache-Control") String cacheControl);

    /**
     * Per-chapter size data for one comic. width is a String query value, so the caller formats
     * the number itself; for example, "720" gives chapter/size/?comic_id=…&width=720.
     */
    @GET("chapter/size/")
    Observable<List<ChapterSizeInfo>> getChapterSizeInfoList(@Query("comic_id") String comicId, @Query("width") String width,
                                                             @Header("Cache-Control") String cacheControl);

    /**
     * Status of a single chapter, chosen by both comic_id and chapter_id and parsed into
     * ChapterStatusInfo. No Cache-Control header is set, so the client's default caching applies.
     */
    @GET("chapter/info/")
    Observable<ChapterStatusInfo> getChapterStatusInfo(@Query("comic_id") String comicId, @Query("chapter_id") String chapterId);

    /**
     * Page list of one chapter. Entries of params are appended after comic_id and chapter_id in
     * the map's iteration order. Retrofit throws while building the request if the map, any key or
     * any value is null, so callers must drop absent entries first. A map key named comic_id adds
     * a second comic_id parameter rather than replacing the first.
     */
    @GET("comic/chapter/content/")
    Observable<List<ChapterPage>> getChapterContent(@Query("comic_id") String comicId, @Query("chapter_id") String chapterId,
                                                    @QueryMap Map<String, String> params, @Header("Cache-Control") String cacheControl);

    /**
     * Chapters the user has already bought for one comic. This overload always sends no-cache, so
     * a purchase just made through buyChapter shows up in the next read.
     */
    @GET("user/chapter/")
    @Headers("Cache-Control: no-cache")
    Observable<List<BuyChapter>> getChapterBuyList(@Query("comic_id") String comicId, @Query("uid") String uid,
                                                   @Query("sign") String sign);

    /**
     * Same request as the overload above, but the caller supplies Cache-Control. Passing null
     * omits the header, which is not the same as the forced no-cache of the three-argument form.
     */
    @GET("user/chapter/")
    Observable<List<BuyChapter>> getChapterBuyList(@Query("comic_id") String comicId, @Query("uid") String uid,
                                                   @Query("sign") String sign, @Header("Cache-Control") String cacheControl);

    /**
     * Posts uid, sign and comic_id as a form body to comic/look/set/. Nothing is sent until the
     * Observable is subscribed, so a caller that discards the Observable sends nothing.
     */
    @FormUrlEncoded
    @POST("comic/look/set/")
    Observable<BaseResult> setComicLookTime(@Field("uid") String uid, @Field("sign") String sign,
                                            @Field("comic_id") String comic_id);
    /*************漫画详情 end*************/

    /*************排行相关 begin*************/

    /**
     * 根据条件分页获取漫画列表
     *
     * @param page_num
     * @param page_size
     * @param params
     * @return
     */
    @GET("search/filter/")
    Observable<ComicBeanListResult> getComicListByFilter(@Query("page_num") int page_num, @Query("page_size") int page_size, @Header("Cache-Control") String cacheControl, @QueryMap Map<String, String> params);

    /**
     * 获取漫画标签
     *
     * @return
     */
    @GET("comic/tags/")
    Observable<List<ComicTagBean>> getComicTags();


    /**
     * 获取作者的作品列表
     *
     * @param authorId
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("search/author/")
    Observable<AuthorComicResult> getAuthorComicList(@Query("author_id") String authorId, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * 获取作者信息
     *
     * @param authorId
     * @return
     */
    @GET("author/info/")
    Observable<AuthorInfo> getAuthorInfo(@Query("author_id") String authorId);


    /**
     * 添加搜索关键词
     *
     * @param keyword
     * @return
     */
    @FormUrlEncoded
    @POST("search/keyword/add/")
    Observable<BaseResult> searchKeyAdd(@Field("keyword") String keyword, @Field("status") String status);


    /**
     * 点赞
     *
     * @param uid
     * @param sign
     * @param article_id
     * @return
     */
    @FormUrlEncoded
    @POST("like/add/")
    Observable<Bean> addCollect(@Field("uid") String uid, @Field("sign") String sign, @Field("article_id") String article_id);

    /**
     * Counterpart of addCollect, posting the same three form fields to like/cancel/ instead of
     * like/add/ and getting a Bean reply. Callers toggle an article's like by choosing one of the
     * two methods.
     */
    @FormUrlEncoded
    @POST("like/cancel/")
    Observable<Bean> cancelCollect(@Field("uid") String uid, @Field("sign") String sign, @Field("article_id") String article_id);


    /*************漫画圈 begin*************/


    /**
     * 获取热门搜索关键词
     *
     * @return
     */
    @GET("config/keyword/")
    Observable<List<HotKeyWord>> getKeyWords();


    /**
     * 获取漫画标签主题
     *
     * @return
     */
    @Headers("Cache-Control: public, max-age=604800")
    @GET("config/theme/")
    Observable<List<ComicLabel>> getLabels();

    /**
     * 获取省市列表
     *
     * @return
     */
    @GET("config/area/")
    @Headers("Cache-Control: public, max-age=2592000")
    Observable<List<City>> getProvinceList();

    /**
     * 首页获得个人推荐
     *
     * @param gender
     * @param uid
     * @param udid
     * @return
     */
    @GET("v2/homepage/personal/")
    Observable<GuessYouLikeComicBeans> getFavorite(@Header("Cache-Control") String cacheControl, @Query("gender") int gender, @Query("uid") String uid, @Query("udid") String udid);

    /**
     * 获取发现列表
     *
     * @param uid
     * @param device_id
     * @param action
     * @param tab
     * @return
     */
    @GET("request/")
    @Headers("Cache-Control: no-cache")
    Observable<FindBean> getFindList(@Query("uid") String uid, @Query("device_id") String device_id, @Query("action") int action,
                                     @Query("tab") String tab);
    /**
     * 获取我的关注列表
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("user/follow/")
    @Headers("Cache-Control: no-cache")
    Observable<UserFollowerListResult> getMyFollowList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取我的动态列表
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/timeline/")
    Observable<UserActiveEventList> getMyActivityList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取我的粉丝列表
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/fans/")
    Observable<UserFollowerListResult> getMyFansList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取其他人的粉丝列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("person/fans/")
    Observable<UserFollowerListResult> getHisFansList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取其他人的关注列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("person/follow/")
    Observable<UserFollowerListResult> getHisFollowList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * 获取其他人的收藏列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("person/collection/")
    Observable<ComicBeanListResult> getOtherFavoriteList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 获取其他人的动态列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("person/timeline/")
    Observable<UserActiveEventList> getHisActivityList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * 提交反馈
     *
     * @param uid
     * @param sign
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("feedback/add/")
    Observable<FeedBackResult> submitFeedback(@Field("uid") String uid, @Field("sign") String sign, @FieldMap Map<String, String> params);


    /*************漫画圈 end*************/

    /*************积分 begin*************/
    @GET("integral/logs/")
    Observable<List<IntegralRecord>> getIntegralRecordList(@Query("uid") String uid, @Query("sign") String userSign, @Query("page_num") int pageNum,
                                                           @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /**
     * 获取消息列表
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     * @param read_status
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("message/")
    Observable<PageDataList<MyPushMessage>> getMyPushMessage(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num,
                                                             @Query("page_size") int page_size, @Query("read_status") int read_status);

    /*************积分 end*************/

    /**
     * 获取消息未读数量
     *
     * @param uid
     * @param sign
     * @return
     */
    @GET("message/unread/count/")
    Observable<MessageUnreadCount> getUnreadMessageCount(@Query("uid") String uid, @Query("sign") String sign, @Header("Cache-Control") String cacheControl);

    /**
     * 标记为消息已读
     *
     * @param uid
     * @param sign
     * @param msg_id
     * @return
     */
    @FormUrlEncoded
    @POST("message/read/")
    Observable<BaseResult> markPushMessageRead(@Field("uid") String uid, @Field("sign") String sign, @Field("msg_id") String msg_id);

    /**
     * 标记所有消息为已读
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("message/read/all/")
    Observable<BaseResult> markAllPushMessageRead(@Field("uid") String uid, @Field("sign") String sign);


    /**
     * 关注该用户
     *
     * @param uid
     * @param nid
     * @return
     */
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("follow/add/")
    Observable<FollowResult> followUser(@Field("uid") String uid, @Field("sign") String sign, @Field("nid") String nid);

    /**
     * 取消关注该用户
     *
     * @param uid
     * @param nid
     * @return
     */
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("follow/cancel/")
    Observable<FollowResult> cancelFollowUser(@Field("uid") String uid, @Field("sign") String sign, @Field("nid") String nid);


    /**
     * @param uid
     * @param sign
     * @param comic_id
     * @param gift_id
     */
    @FormUrlEncoded
    @POST("gift/play/add/")
    Observable<BaseResult> donateComic(@Field("uid") String uid, @Field("sign") String sign,
                                       @Field("comic_id") String comic_id, @Field("gift_id") String gift_id,
                                       @Field("gift_num") int gift_num, @Field("amount") int amount);

    /**
     * 获取礼物列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("gift/")
    Observable<MkzGiftCountListResult> getGiftList(@Header("Cache-Control") String cacheControl, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /*************获取个人信息 begin*************/
    @GET("user/info/")
    @Headers("Cache-Control: no-cache")
    Observable<UserInfo> getUserInfo(@Query("uid") String uid, @Query("sign") String sign);

    /*************获取个人信息 end*************/
    @GET("user/funds/info/")
    @Headers("Cache-Control: no-cache")
    Observable<BaseUserFundInfo> getUserFund(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * Another reading of user/info/. Its query set, comic_id, uid and sign, matches
     * getComicUserInfo, so both issue the same request and differ only in parsing the reply as
     * ComicScoreInfo.
     */
    @GET("user/info/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicScoreInfo> getUserComicScoreInfo(@Query("comic_id") String comic_id, @Query("uid") String uid,
                                                     @Query("sign") String userSign);

    /*************给作品打分 begin*************/
    @FormUrlEncoded
    @POST("score/add/")
    Observable<BaseResult> scoreComic(@Field("uid") String uid, @Field("sign") String sign,
                                      @Field("comic_id") String comic_id, @Field("value") int value);

    /*************给作品打分 end*************/

    /*************获取我的收藏 begin*************/
    @GET("user/collection/")
    @Headers("Cache-Control: no-cache")
    Observable<ComicBeanListResult> getFavoriteList(@Query("uid") String uid, @Query("sign") String userSign, @Query("page_num") int pageNum,
                                                    @Query("page_size") int pageSize);

    /**
     * 获取 收藏的批量更新状态
     *
     * @param uid
     * @param userSign
     * @return
     */
    @GET("collection/upgrade/")
    @Headers("Cache-Control: no-cache")
    Observable<CollectUpdateList> getCollectUpdateList(@Query("uid") String uid, @Query("sign") String userSign); //批量检查收藏是否更新

    /**
     * Reading history for the user, returned as a bare array of HistoryBean. The Java parameter
     * history is sent as the type query value. no-cache keeps changes made through history/add/,
     * history/merge/ or history/delete/ from being hidden by a stored reply.
     */
    @GET("history/")
    @Headers("Cache-Control: no-cache")
    Observable<List<HistoryBean>> getHistory(@Query("uid") String uid, @Query("sign") String userSign, @Query("type") String history);

    /**
     * 获取已购买的漫画列表
     *
     * @param uid
     * @param userSign
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("/user/comic/")
    @Headers("Cache-Control: no-cache")
    Observable<BuyComicListResult> getBuyComicList(@Query("uid") String uid, @Query("sign") String userSign, @Query("page_num") int pageNum,
                                                   @Query("page_size") int pageSize);

    /**
     * 获取兑换记录
     *
     * @param pageNum
     * @param pageSize
     * @param uid
     * @param sign
     * @return
     */
    @GET("exchange/")
    @Headers("Cache-Control: no-cache")
    Observable<List<ExchangeBean>> getExchangeList(@Query("uid") String uid, @Query("sign") String userSign, @Query("page_num") int pageNum,
                                                   @Query("page_size") int pageSize);

    /**
     * 获取每日任务
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("task/daily/")
    Observable<UserDailyTasks> getDailyTask(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 获取新手任务
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("task/novice/")
    Observable<UserDailyTasks> getNoviceTask(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 获取个人置顶任务
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("task/top/")
    Observable<UserDailyTasks> getTopTask(@Query("uid") String uid, @Query("sign") String sign);


    /*************完成任务 begin*************/
    @FormUrlEncoded
    @POST("task/complete/")
    Observable<BaseResult> taskComplete(@Field("uid") String uid, @Field("sign") String sign,
                                        @Field("task_id") String task_id); //完成任务

    /**
     * Status of one task for the user. task_id comes first in the query string, followed by uid
     * and sign. no-cache makes a status read after taskComplete or task_award_taken reach the
     * server.
     */
    @GET("task/status/")
    @Headers("Cache-Control: no-cache")
    Observable<TaskStatus> getTaskStatus(@Query("task_id") String task_id, @Query("uid") String uid,
                                         @Query("sign") String userSign);
    /*************完成任务 end*************/

    /*************task begin*************/
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("task/award/taken/")
    Observable<BaseResult> task_award_taken(@Field("uid") String uid, @Field("sign") String sign,
                                            @Field("task_id") String task_id); //领取任务奖励
    /*************task end*************/

    /*************task begin*************/
    @GET("task/")
    @Headers("Cache-Control: no-cache")
    Observable<List<MkzTaskBean>> getTaskList(@Query("uid") String uid, @Query("sign") String userSign); //任务列表
    /*************task end*************/

    /*************task begin*************/
    @GET("recom/task/")
    Observable<RecomTaskListResult> getRecommendTaskList(@Header("Cache-Control") String cacheControl);//推荐任务列表

    /**
     * 查询我的关系相关信息
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/info/")
    Observable<UserRelationInfo> getMyRelationInfo(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 查询用户关系相关信息
     *
     * @param nid
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("person/info/")
    Observable<UserRelationInfo> getOthersRelationInfo(@Query("nid") String nid);

    /**
     * Paged discount log. It uses the same PageDataList of ReadTicketRecord as the coupon, purify
     * and read-card logs that follow, so code that renders one can take the result of any of the
     * four; only the path differs. A null cacheControl omits the header.
     */
    @GET("discount/logs/")
    Observable<PageDataList<ReadTicketRecord>> getDiscountRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                                     @Query("page_num") int pageNum,
                                                                     @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /*************充值记录 begin*************/
    @GET("coupon/logs/")
    Observable<PageDataList<ReadTicketRecord>> getReadTicketRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                                       @Query("page_num") int pageNum,
                                                                       @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /**
     * Purify log, with the same parameters and result type as getReadTicketRecordList but under
     * purify/logs/.
     */
    @GET("purify/logs/")
    Observable<PageDataList<ReadTicketRecord>> getPurifyRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                                   @Query("page_num") int pageNum,
                                                                   @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /**
     * Read-card log, the same shape again, under readcard/logs/. The Java name says Limit, while
     * the path it calls is readcard/logs/.
     */
    @GET("readcard/logs/")
    Observable<PageDataList<ReadTicketRecord>> getLimitRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                                  @Query("page_num") int pageNum,
                                                                  @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /**
     * Gold log, paged like the other logs but parsed as GoldRecord entries inside a PageDataList.
     */
    @GET("gold/logs/")
    Observable<PageDataList<GoldRecord>> getGoldRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                           @Query("page_num") int pageNum,
                                                           @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);

    /**
     * VIP charge log, with the same request shape as the other logs and ChargeVipRecord entries in
     * the page.
     */
    @GET("vip/logs/")
    Observable<PageDataList<ChargeVipRecord>> getVipRecordList(@Query("uid") String uid, @Query("sign") String userSign,
                                                               @Query("page_num") int pageNum,
                                                               @Query("page_size") int pageSize, @Header("Cache-Control") String cacheControl);
    /*************充值记录 end*************/

    /*************充值券兑换 begin*************/
    @GET("ticket/")
    @Headers("Cache-Control: no-cache")
    Observable<List<MkzGoods>> getTicketList(@Query("app_id") String app_id, @Query("device_utm") String private_channel);

    /**
     * 游客提交反馈
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("feedback/guest_add/")
    Observable<FeedBackResult> submitGuestFeedback(@FieldMap Map<String, String> params);


    /**
     * App configuration fetched without parameters and read as FindConfigBean. config2 below reads
     * a different path, app/config/, into the same bean, adding app_id, app_version and
     * device_utm.
     */
    @GET("config/")
    @Headers("Cache-Control: no-cache")
    Observable<FindConfigBean> config();

    /**
     * Configuration scoped by app_id, app_version and the private_channel argument, which is sent
     * as device_utm. Because config and config2 return the same type, a caller can swap one for
     * the other without changing how it handles the result.
     */
    @GET("app/config/")
    @Headers("Cache-Control: no-cache")
    Observable<FindConfigBean> config2(@Query("app_id") String app_id, @Query("app_version") String app_version, @Query("device_utm") String private_channel);

    /**
     * Paged feedback history of a signed-in user. getGuestFeedback below reads the same
     * UserFeedbackResult from guest/feedback/ and sends only the page parameters.
     */
    @GET("user/feedback/")
    @Headers("Cache-Control: no-cache")
    Observable<UserFeedbackResult> getFeedback(@Query("uid") String uid, @Query("sign") String userSign,
                                               @Query("page_num") int pageNum,
                                               @Query("page_size") int pageSize);

    /**
     * Guest variant that sends no uid or sign, only page_num and page_size. Both ints are always
     * present in the query string, even when zero.
     */
    @GET("guest/feedback/")
    @Headers("Cache-Control: no-cache")
    Observable<UserFeedbackResult> getGuestFeedback(@Query("page_num") int pageNum,
                                                    @Query("page_size") int pageSize);


    /*************个人信息 begin*************/
    @FormUrlEncoded
    @POST("user/cancellation/")
    Observable<BaseResult> cancellation(@Field("uid") String uid, @Field("sign") String sign);

    /**
     * Redeems a code. cdkey is posted first, then uid and sign, because form fields are encoded in
     * declaration order. The reply is a plain BaseResult.
     */
    @FormUrlEncoded
    @POST("exchange/add/")
    Observable<BaseResult> vipCodeExchange(@Field("cdkey") String cdkey, @Field("uid") String uid,
                                           @Field("sign") String sign);

    /**
     * Buys a chapter. order_fee, is_auto and buy_type are ints, so they are always posted, even
     * when zero; only the String fields can be left out by passing null. For example, order_fee
     * 30, is_auto 1 and buy_type 0 post order_fee=30&is_auto=1&buy_type=0 after the ids. The reply
     * is a ChapterBuyResult.
     */
    @FormUrlEncoded
    @POST("chapter/buy/add/")
    Observable<ChapterBuyResult> buyChapter(@Field("uid") String uid, @Field("sign") String sign,
                                            @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id,
                                            @Field("order_fee") int order_fee, @Field("is_auto") int is_auto, @Field("buy_type") int buy_type);

    /**
     * Posts a chapter download for the user, with comic_id and chapter_id naming the chapter. The
     * reply is a BaseResult.
     */
    @FormUrlEncoded
    @POST("chapter/download/add/")
    Observable<BaseResult> chapterDownloadAdd(@Field("uid") String uid, @Field("sign") String sign,
                                              @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id);


    @FormUrlEncoded
    @POST("user/update/")
    Observable<BaseResult> updateUserInfo(@Field("uid") String uid, @Field("sign") String sign,
                                          @FieldMap Map<String, String> params);

    /**
     * Shares a comic for the user. It has the same uid, sign and comic_id form shape as
     * setComicLookTime, but posts to share/add/.
     */
    @FormUrlEncoded
    @POST("share/add/")
    Observable<BaseResult> shareAdd(@Field("uid") String uid, @Field("sign") String sign,
                                    @Field("comic_id") String comic_id);

    /**
     * Posts to share/commit/ with book_id first. bookShareOut below posts the same three fields to
     * the same path in a different order, and field order changes only the order of the body text.
     */
    @FormUrlEncoded
    @POST("share/commit/")
    Observable<BaseResult> shareBookList(@Field("book_id") String book_id, @Field("uid") String uid,
                                         @Field("sign") String sign);

    /**
     * Same request as shareBookList, with uid and sign leading, so either method reaches
     * share/commit/ with the same data.
     */
    @FormUrlEncoded
    @POST("share/commit/")
    Observable<BaseResult> bookShareOut(@Field("uid") String uid, @Field("sign") String sign,
                                        @Field("book_id") String book_id);

    /**
     * Posts to share/cancel/ with the same fields and order as bookShareOut, pairing with it.
     */
    @FormUrlEncoded
    @POST("share/cancel/")
    Observable<BaseResult> bookShareCancel(@Field("uid") String uid, @Field("sign") String sign,
                                           @Field("book_id") String book_id);

    /**
     * Creates a book list from title, cover and intro. The reply is a CreatBookResult, unlike the
     * BaseResult returned by the other book-list writes. All five fields are Strings, so any of
     * them is dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("book/create/")
    Observable<CreatBookResult> creatBookList(@Field("title") String title, @Field("cover") String cover,
                                              @Field("intro") String intro, @Field("uid") String uid, @Field("sign") String sign);

    /**
     * Deletes a book list by book_id. book_id comes before uid and sign in the body.
     */
    @FormUrlEncoded
    @POST("book/delete/")
    Observable<BaseResult> bookDelect(@Field("book_id") String book_id, @Field("uid") String uid, @Field("sign") String sign);

    /**
     * Adds a comic to a book list. bookAddComic below posts the same four fields, in the same
     * order, to comic/add/, so both send identical requests.
     */
    @FormUrlEncoded
    @POST("comic/add/")
    Observable<BaseResult> addBookListComic(@Field("book_id") String book_id, @Field("comic_id") String comic_id,
                                            @Field("uid") String uid, @Field("sign") String sign);

    /**
     * Twin of addBookListComic, with the same path and the same field order.
     */
    @FormUrlEncoded
    @POST("comic/add/")
    Observable<BaseResult> bookAddComic(@Field("book_id") String book_id, @Field("comic_id") String comic_id,
                                        @Field("uid") String uid, @Field("sign") String sign);

    /**
     * Removes one comic from a book list, sending the same fields as comic/add/ but to
     * comic/delete/.
     */
    @FormUrlEncoded
    @POST("comic/delete/")
    Observable<BaseResult> bookDelectComic(@Field("book_id") String book_id, @Field("comic_id") String comic_id,
                                           @Field("uid") String uid, @Field("sign") String sign);

    /**
     * Exchanges a read ticket, identified by coupon_id, for one chapter chosen by comic_id and
     * chapter_id. coupon_id is posted between the two ids, following parameter order.
     */
    @FormUrlEncoded
    @POST("chapter/exchange/add/")
    Observable<BaseResult> exchangeChapterByReadTicket(@Field("uid") String uid, @Field("sign") String sign,
                                                       @Field("comic_id") String comic_id,
                                                       @Field("coupon_id") String coupon_id,
                                                       @Field("chapter_id") String chapter_id);

    /**
     * Adds a book list to the user's collection through collection/add/. addFavoriteComic below
     * uses the same path with comic_id instead of book_id, so the field name is the only thing
     * that separates the two requests.
     */
    @FormUrlEncoded
    @POST("collection/add/")
    Observable<BaseResult> bookAddFavorite(@Field("uid") String uid, @Field("sign") String sign,
                                           @Field("book_id") String book_id);

    /**
     * Same path as bookAddFavorite, carrying comic_id instead of book_id. The reply is a
     * BaseResult.
     */
    @FormUrlEncoded
    @POST("collection/add/")
    Observable<BaseResult> addFavoriteComic(@Field("uid") String uid, @Field("sign") String sign,
                                            @Field("comic_id") String comic_id);

    /**
     * Votes for a comic. amount is an int and is always sent; for example, amount 3 posts amount=3
     * after comic_id.
     */
    @FormUrlEncoded
    @POST("vote/add/")
    Observable<BaseResult> voteComic(@Field("uid") String uid, @Field("sign") String sign,
                                     @Field("comic_id") String comic_id, @Field("amount") int amount);

    /**
     * Posts book_id to collection/cancel/. The two methods below send comic_ids to the same path.
     */
    @FormUrlEncoded
    @POST("collection/cancel/")
    Observable<BaseResult> bookCancelFavorite(@Field("uid") String uid, @Field("sign") String sign,
                                              @Field("book_id") String book_id);

    /**
     * Sends comic_ids as one String field. The next method is identical in path and fields, so
     * either can be called with the same value.
     */
    @FormUrlEncoded
    @POST("collection/cancel/")
    Observable<BaseResult> cancelFavoriteComic(@Field("uid") String uid, @Field("sign") String sign,
                                               @Field("comic_ids") String comic_ids);

    /**
     * Same request as cancelFavoriteComic. Because comic_ids is a single String, several ids must
     * already be joined into one value by the caller before the call.
     */
    @FormUrlEncoded
    @POST("collection/cancel/")
    Observable<BaseResult> cancelFavoriteComics(@Field("uid") String uid, @Field("sign") String sign,
                                                @Field("comic_ids") String comic_ids);

    /**
     * Sends local reading history as one serialized String in data, which the caller builds.
     * Retrofit form-encodes that String as it is, and the reply is a Bean.
     */
    @FormUrlEncoded
    @POST("history/merge/")
    Observable<Bean> mergeReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String data);

    /**
     * Posts history data and gets back a bare list of ComicBean, so the caller receives comic
     * entries rather than a status object.
     */
    @FormUrlEncoded
    @POST("history/convert/")
    Observable<List<ComicBean>> convertReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String data);

    /**
     * Like convertReadHistory, but posts to history/sync/ and adds an int type, which is always
     * sent.
     */
    @FormUrlEncoded
    @POST("history/sync/")
    Observable<List<ComicBean>> syncReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String data,
                                                @Field("type") int type);

    /**
     * Adds one history entry. read_time and time_length are longs and are always posted. options
     * is a String the caller builds, and type is an int. Any unit for the two long values is left
     * to the caller and server.
     */
    @FormUrlEncoded
    @POST("history/add/")
    Observable<Bean> addReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("read_time") long read_time, @Field("options") String options,
                                    @Field("type") int type, @Field("time_length") long time_length);

    /**
     * Deletes history entries described by the serialized data String. It has the same form shape
     * as mergeReadHistory.
     */
    @FormUrlEncoded
    @POST("history/delete/")
    Observable<Bean> deleteReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String data);

    /**
     * Sets auto-buy for one comic. auto_status is a String, so the caller decides the exact text
     * sent, and a null value leaves the field out.
     */
    @FormUrlEncoded
    @POST("comic/autobuy/set/")
    Observable<BaseResult> setAutoBuy(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("auto_status") String auto_status);

    /**
     * Binds a third-party account. oauth_id is an int and is always sent, while oauth_data is a
     * String the caller prepares. It uses the same fields as unbindOauth.
     */
    @FormUrlEncoded
    @POST("oauth/bind/")
    Observable<BaseResult> bindOauth(@Field("uid") String uid, @Field("sign") String sign,
                                     @Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data);

    /**
     * Mirror of bindOauth that posts the same four fields to oauth/unbind/.
     */
    @FormUrlEncoded
    @POST("oauth/unbind/")
    Observable<BaseResult> unbindOauth(@Field("uid") String uid, @Field("sign") String sign,
                                       @Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data);

    /**
     * Changes the password, posting the old and new values as form fields. The reply is a
     * ModifyPasswordResult rather than a BaseResult.
     */
    @FormUrlEncoded
    @POST("user/password/update/")
    Observable<ModifyPasswordResult> modifyPassword(@Field("uid") String uid, @Field("sign") String sign,
                                                    @Field("old_password") String old_password, @Field("new_password") String new_password);

    /**
     * 查询用户绑定的第三方平台信息
     *
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/oauth/info/")
    Observable<UserThridPartBindInfo> getThridPartBindInfo(@Query("uid") String uid, @Query("sign") String sign);

    @Multipart
    @POST
    Observable<UploadImageResult> uploadImage(@Url String url, @Part MultipartBody.Part file);

    /**
     * Second upload form, where the whole MultipartBody is the request body, so its own content
     * type, including the boundary, is sent. params become query values, and a null map, key or
     * value throws when the request is built.
     */
    @POST
    Observable<UploadImageResult> uploadImage(@Url String url, @Body MultipartBody body, @QueryMap Map<String, String> params);

    /*************个人信息 end*************/

    /*************书单 begin*************/
    @GET("book/")
    @Headers("Cache-Control: no-cache")
    Observable<BookListResult> getBookList(@Query("order") String order, @Query("page_num") int pageNum,
                                           @Query("page_size") int pageSize);

    /**
     * Paged recommended book lists. No uid or sign is sent, so the request is the same for every
     * user.
     */
    @GET("book/recommend/")
    @Headers("Cache-Control: no-cache")
    Observable<BookListResult> getRecommendBookList(@Query("page_num") int pageNum,
                                                    @Query("page_size") int pageSize);

    /**
     * Detail of a book list by book_id, parsed as BookDetailResult. getBookCount and
     * getBookUserDetailInfo fill the same type from other paths.
     */
    @GET("book/info/")
    @Headers("Cache-Control: no-cache")
    Observable<BookDetailResult> getBookDetailInfo(@Query("book_id") String book_id);

    /**
     * Same path as getLabels, config/theme/. getLabels accepts a stored reply for 604800 seconds
     * (7 × 24 × 3600, or seven days), while this method sends no-cache and parses the items as
     * CategoryTheme.
     */
    @GET("config/theme/")
    @Headers("Cache-Control: no-cache")
    Observable<List<CategoryTheme>> getCategoryTheme();


    /**
     * Counts for a book list, parsed into the same BookDetailResult as the book detail. The header
     * asks any cache to revalidate first.
     */
    @GET("book/count/")
    @Headers("Cache-Control: no-cache")
    Observable<BookDetailResult> getBookCount(@Query("book_id") String book_id);

    /**
     * Another user/info/ mapping. With book_id, uid and sign it is read as BookDetailResult,
     * separate from the user/info/ calls that send comic_id.
     */
    @GET("user/info/")
    @Headers("Cache-Control: no-cache")
    Observable<BookDetailResult> getBookUserDetailInfo(@Query("book_id") String book_id,
                                                       @Query("uid") String uid, @Query("sign") String sign);


    /**
     * 查询书单下漫画列表
     *
     * @param book_id
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("comic/")
    @Headers("Cache-Control: no-cache")
    Observable<BookComicListResult> getBookComicList(@Query("book_id") String book_id,
                                                     @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 查询我创建的书单列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("user/create/")
    @Headers("Cache-Control: no-cache")
    Observable<BookListResult> bookUserCreate(@Query("uid") String uid, @Query("sign") String sign,
                                              @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 查询我收藏列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("user/collection/")
    @Headers("Cache-Control: no-cache")
    Observable<BookListResult> bookUserCollect(@Query("uid") String uid, @Query("sign") String sign,
                                               @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 查询当前用户视角下的书单漫画列表
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("user/comic/")
    @Headers("Cache-Control: no-cache")
    Observable<BookComicListResult> getBookUserComicList(@Query("book_id") String book_id,
                                                         @Query("page_num") int page_num, @Query("page_size") int page_size,
                                                         @Query("uid") String uid, @Query("sign") String sign);
    /*************书单 end*************/

    /**
     * 查询点赞数
     *
     * @param article_id
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("info/count/")
    Observable<LikeCountBean> getLikeCount(@Query("article_id") String article_id);

    /**
     * 查询点赞状态
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("like/")
    Observable<List<LikeBean>> getLikeStatus(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 根据经纬度获取地址
     *
     * @return
     */
    @GET("https://api.map.baidu.com/geocoder")
    Observable<AddressBean> getLocalAddress(@Query("output") String output, @Query("location") String location,
                                            @Query("ak") String ak); //baidu接口

    /**
     * Read check for one chapter. Parameter order puts chapter_id before comic_id and sign before
     * uid in the URL. type is a String value, and the caller picks caching through the header.
     */
    @GET("chapter/read/check/")
    Observable<ReadCheckBean> readCheck(@Query("chapter_id") String chapter_id, @Query("comic_id") String comic_id,
                                        @Query("sign") String sign, @Query("uid") String uid, @Query("type") String type,
                                        @Header("Cache-Control") String cacheControl);


    /**
     * 添加阅读记录
     *
     * @param uid
     * @param sign
     * @param comic_id
     * @param chapter_id
     * @param is_vip     是否vip阅读
     * @param price      阅读章节的价格
     * @return
     */
    @FormUrlEncoded
    @POST("chapter/read/add/")
    Observable<RecordResponse> addReadLog(@Field("uid") String uid, @Field("sign") String sign,
                                          @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id,
                                          @Field("is_vip") String is_vip, @Field("price") int price);


    /**
     * 广告回调接口
     *
     * @param uid
     * @param sign
     * @param comic_id
     * @param chapter_id
     * @param record_id  创建阅读记录时返回的记录ID
     * @return
     */
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("advert/callback/read/")
    Observable<BaseResult> adCallback(@Field("uid") String uid, @Field("sign") String sign,
                                      @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id,
                                      @Field("record_id") String record_id);


    /**
     * Ad callback for a task, carrying only uid, sign and record_id. adCallback above also names
     * the comic and chapter.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("advert/callback/task/")
    Observable<BaseResult> adTaskCallback(@Field("uid") String uid, @Field("sign") String sign,
                                          @Field("record_id") String record_id);


    /**
     * 获取IP定位信息
     *
     * @return
     */
    @GET("https://ip-api.com/json/")
    Observable<TaoBaoLocationBean> getTaobaoLocation();

    /*************广告 begin*************/


    /**
     * 广告任务信息
     *
     * @param uid
     * @param sign
     * @return
     */
    @GET("advert/read/info/")
    @Headers("Cache-Control: no-cache")
    Observable<AdTaskInfo> getTaskInfo(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * Invitation configuration with no parameters, revalidated with the server on each call.
     */
    @GET("invitation/config/")
    @Headers("Cache-Control: no-cache")
    Observable<InviteShareInfo> getInvitationConfig();

    /**
     * Invitation records. sign appears before uid in the query string because parameters are
     * emitted in declaration order.
     */
    @Headers("Cache-Control: no-cache")
    @GET("invitation/record/")
    Observable<List<InviteRecordBean>> getRecord(@Query("sign") String sign, @Query("uid") String uid);

    /*************评论 begin*************/
    @GET("https://api.comics.example/comic/talk/count/")
    Observable<List<PageTalkInfo>> getTalkInfoList(@Query("chapter_id") String chapterId, @Query("comic_id") String
                                                           comicId, @Header("Cache-Control") String cacheControl);

    /**
     * The absolute URL sends this request to its own host, whatever the base URL of the Retrofit
     * instance; getTalkInfoList and addTalkInfo use the same host. page_id is sent with the comic
     * and chapter ids.
     */
    @GET("https://api.comics.example/comic/talk/")
    Observable<PageDataList<TalkInfo>> getPageTalkList(@Query("comic_id") String comicId, @Query("chapter_id")
                                                               String chapterId, @Query("page_id") String pageId,
                                                       @Header("Cache-Control") String cacheControl);

    /**
     * 添加章节页评论
     *
     * @param uid
     * @param sign
     * @param comic_id
     * @param chapter_id
     * @param page_id
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("https://api.comics.example/comic/talk/add/")
    Observable<BaseResult> addTalkInfo(@Field("uid") String uid, @Field("sign") String sign,
                                       @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id,
                                       @Field("page_id") String page_id, @Field("content") String content,
                                       @Field("x") int x, @Field("y") int y);

    /**
     * 提交畅言评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/2/comment/submit/")
    Observable<CyCommentResult> addCyComment(@Field("client_id") String client_id,
                                             @Field("topic_id") long topic_id,
                                             @Field("content") String content,
                                             @Field("access_token") String access_token, @FieldMap Map<String, String> params);

    /**
     * 获取畅言评论列表
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("api/2/topic/comments/")
    Observable<CyCommentListResult> getCyComicCommentList(@Query("page_no") int page_no, @Query("page_size") int page_size,
                                                          @Query("client_id") String client_id,
                                                          @Query("topic_id") long topic_id, @Query("style") String style,
                                                          @Query("sub_size") int sub_size);

    /**
     * 畅言回复列表
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("api/2/comment/replies/")
    Observable<CyCommentListResult> getCyReplyCommentList(@Query("page_no") int page_no, @Query("page_size") int page_size,
                                                          @Query("client_id") String client_id,
                                                          @Query("topic_id") long topic_id,
                                                          @Query("comment_id") String comment_id,
                                                          @Query("style") String style,
                                                          @Query("sub_size") int sub_size);

    /**
     * 创建畅言对应的topic信息
     *
     * @return
     */
    @GET("api/2/topic/load/")
    Observable<CommentTopicInfo> getCyCommentTopicInfo(@Query("client_id") String client_id,
                                                       @Query("topic_source_id") String topic_source_id, @Query("topic_url") String topic_url);

    /**
     * 畅言登录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/oauth2/sso/token/")
    Observable<CyLoginResult> loginCy(@Field("client_id") String client_id,
                                      @Field("isv_user_id") String isv_user_id, @Field("img_url") String img_url,
                                      @Field("nickname") String nickname, @Field("sign") String sign,
                                      @Field("profile_url") String profile_url, @Field("cur_time_mils") long cur_time_mils);


    /**
     * 上报支付日志
     *
     * @return
     */
    @FormUrlEncoded
    @POST("app/pay/log/")
    Observable<BaseResult> reportPayLog(@Field("uid") String uid, @Field("content") String content);

    /*************vip begin*************/
    /**
     * 获取最新的vip数据
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("vip/")
    Observable<List<VIPBean>> getVipList(@Query("type") String type);

    /**
     * 获取最新的vip数据
     *
     * @return
     */
    @GET("vip/")
    @Headers("Cache-Control: no-cache")
    Observable<List<VipPrice>> getVipList(@Query("app_id") String app_id, @Query("device_utm") String private_channel);

    /**
     * 获取优惠的vip列表
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("discount/vip/")
    Observable<List<DiscountBean>> getVipDiscountList(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * Count of the user's VIP discounts, read into CountResult. getVipDiscountList, which uses a
     * different path, returns the discount items themselves.
     */
    @Headers("Cache-Control: no-cache")
    @GET("discount/count/vip/")
    Observable<CountResult> getVipDiscountCount(@Query("uid") String uid, @Query("sign") String sign);

    /**
     * 获取VIP获奖记录
     *
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("tourist/vip/info/")
    Observable<VisitorAwardInfo> getVipAwardInfo(@Query("uid") String uid, @Query("sign") String sign);

    /*************vip end*************/

}
