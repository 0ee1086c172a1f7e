/*
 * Routes each call of the MkzService interface to one of several Retrofit clients, each built on
 * its own base URL, so callers hold one service object while requests go to member, comic,
 * history, task, book, article and other hosts. getInstance builds one process-wide instance, and
 * its constructor builds every client up front. Most methods then ask a private getter for an
 * MkzService proxy on the right client and pass their arguments through unchanged. A few list
 * calls read the integral_shop preference on each call to choose between the recommend and comic
 * hosts. The advert calls go through MkzBaseCall with the gender and version taken from
 * BaseLibConfig at call time.
 */
package com.midafen.google.common.retrofit;

import android.content.Context;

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
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.bean.CategoryTheme;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ComicLimitedFreeBean;
import com.solmetec.library.base.bean.ComicTagBean;
import com.solmetec.library.base.bean.CountResult;
import com.solmetec.library.base.bean.ExclusiveAdvert;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.bean.StartAdvert;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.network.MkzBaseCall;
import com.solmetec.library.network.MkzConverterFactory;
import com.solmetec.library.network.BaseRetrofit;
import com.solmetec.library.record.RecordResponse;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.Header;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 接口业务处理类
 */
public final class MkzRetrofit extends BaseRetrofit implements MkzService {

    /**
     * Public host constants. The constructor passes some of them to build and gives the other
     * clients literal URLs. Each one that carries a path ends with a slash, which Retrofit's
     * Builder requires of a base URL with path segments; without it, baseUrl throws
     * IllegalArgumentException.
     */
    public static final String HOST_MKZ = "https://api.comicsite.example/";
    public static final String HOST_TEST_MKZ = "https://api.testserver.example/";
    public static final String HOST_MKZ_ARTICLE = "https://article.comiccdn.example/";
    public static final String HOST_MKZ_MEMBER = "https://api.comicservice.example/member/";
    public static final String HOST_MKZ_MOMENTS = "https://api.comicservice.example/moment/";
    public static final String HOST_COMIC = "https://api.comicservice.example/comic/";
    /**
     * Holds the same value as HOST_COMIC, so a client built on either constant sends requests to
     * the same base path.
     */
    public static final String HOST_TALK = "https://api.comicservice.example/comic/";
    public static final String HOST_MKZ_HISTORY = "https://api.comicservice.example/history/";
    /**
     * Base URL of cyAdapter, which carries the 畅言 comment topic, comment list, reply, add-comment
     * and login calls.
     */
    public static final String HOST_CY = "https://changyan.sohu.com/";

    public static final String HOST_AUTH = "https://auth.comicservice.example/";

    public static final String HOST_MKZ_OPERATE = "https://api.comicservice.example/operate/";

    /**
     * Holds the same value as HOST_MKZ_MEMBER, so taskAdapter and memberAdapter resolve requests
     * against one base path. Only the getter a method calls tells task calls apart from member
     * calls.
     */
    public static final String HOST_TASK = "https://api.comicservice.example/member/";

    public static final String HOST_BOOK = "https://api.comicservice.example/book/";

    /**
     * The singleton is volatile because getInstance uses double-checked locking. Without it, a
     * thread could see the reference before the constructor's writes to the adapter fields were
     * visible and reach a half-built instance.
     */
    private static volatile MkzRetrofit mRetrofit;
    /**
     * Client on a literal host rather than one of the constants above; the constructor builds it
     * with the shared build helper like the others.
     */
    private Retrofit restAdapter;
    private Retrofit outServiceAdapter;//第三方接口
    private Retrofit cyAdapter;//畅言接口
    private Retrofit memberAdapter;//登录注册相关接口
    /**
     * Client on HOST_MKZ_MOMENTS; the relation, follow, fan, follow-list and activity-list calls
     * go here.
     */
    private Retrofit momentsAdapter;
    private Retrofit comicAdapter;//漫画相关接口
    /**
     * Client on HOST_AUTH; getChapterContent is the only method that reaches it.
     */
    private Retrofit authAdapter;
    /**
     * Client on a literal base path. App start, update check, province list, face list, config2,
     * user-center advert, ad task callback, app appraise, location and pay-log calls go through
     * it.
     */
    private Retrofit baseAdapter;
    private Retrofit recommendAdapter;//推荐
    private Retrofit historyAdapter;//历史记录
    private Retrofit taskAdapter;//任务
    private Retrofit findAdapter;//发现
    /**
     * Client on HOST_BOOK, used by every book-list method such as creatBookList, getBookDetailInfo
     * and the collect and share calls.
     */
    private Retrofit bookAdapter;
    private Retrofit articleAdapter;//社区收藏，喜欢
    private Retrofit operateAdapter;//运营
    /**
     * Private so that instances come only from getInstance, which runs this once per process.
     * Every client is built here, so later calls only create proxies. The context is the one
     * passed to the first getInstance call; build comes from BaseRetrofit and receives each base
     * URL in turn.
     */
    private MkzRetrofit(Context context) {
        restAdapter = build(context, "https://api.comiccdn.example/");
        // Built by buildOutService instead of build, so this client uses the call adapter,
        // converter and base URL set there rather than whatever build configures.
        outServiceAdapter = buildOutService(context);
        cyAdapter = build(context, HOST_CY);
        memberAdapter = build(context, HOST_MKZ_MEMBER);
        momentsAdapter = build(context, HOST_MKZ_MOMENTS);
        comicAdapter = build(context, HOST_COMIC);
        authAdapter = build(context, HOST_AUTH);
        baseAdapter = build(context, "https://api.comicservice.example/base/");
        recommendAdapter = build(context, "https://recommend.comiccdn.example/");
        historyAdapter = build(context, HOST_MKZ_HISTORY);
        taskAdapter = build(context, HOST_TASK);
        recommendAdapter = build(context, "https://recommend.comiccdn.example/");
        findAdapter = build(context, "https://information.comiccdn.example/");
        bookAdapter = build(context, HOST_BOOK);
        articleAdapter = build(context, HOST_MKZ_ARTICLE);
        operateAdapter = build(context, HOST_MKZ_OPERATE);
    }

    /**
     * Builds the client for the third-party map API. createWithScheduler(Schedulers.io()) makes
     * every Observable from this client subscribe on RxJava's io pool, so subscribers that touch
     * views must switch threads themselves. The converter gets the application context rather than
     * the caller's context. The base URL has no path, so Retrofit accepts it without a trailing
     * slash. context must not be null, because getApplicationContext is called on it directly.
     */
    private Retrofit buildOutService(Context context) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MkzConverterFactory.getConverterFactory(context.getApplicationContext()))
                .baseUrl("https://api.map.baidu.com").build();
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each constructing one.
     * Only the first call's context is used; later calls ignore their argument and get the same
     * instance. That first context must be non-null, since buildOutService dereferences it.
     */
    public static MkzRetrofit getInstance(Context context) {
        if (mRetrofit == null) {
            synchronized (MkzRetrofit.class) {
                if (mRetrofit == null) {
                    mRetrofit = new MkzRetrofit(context);
                }
            }
        }
        // Every caller receives the same object, whichever context it passed.
        return mRetrofit;
    }

    /**
     * Each getter calls Retrofit.create on its client, which returns a new dynamic proxy on every
     * call. Retrofit caches the parsed method data per client, so repeat calls are cheap, but no
     * proxy is kept in a field. The proxy reads its request shape from the MkzService
     * declarations; the parameter annotations written on this class's overriding methods are not
     * read by Retrofit.
     */
    private MkzService getHistoryService() {
        return historyAdapter.create(MkzService.class);
    }

    /**
     * Proxy on memberAdapter, used for accounts, sign-in, payments, feedback, records, push
     * messages and invites.
     */
    private MkzService getMemberService() {
        return memberAdapter.create(MkzService.class);
    }

    /**
     * Proxy on momentsAdapter; the follow and activity methods below use it.
     */
    private MkzService getMomentsService() {
        return momentsAdapter.create(MkzService.class);
    }

    /**
     * Proxy on comicAdapter, the most used client here: lists, ranks, detail, chapters,
     * favourites, purchases and read checks.
     */
    private MkzService getComicService() {
        return comicAdapter.create(MkzService.class);
    }

    /**
     * The only public getter. It hands out a proxy on the map API client with io-scheduled
     * Observables, and getLocalAddress below uses it.
     */
    public MkzService getOutService() {
        return outServiceAdapter.create(MkzService.class);
    }

    /**
     * Proxy on authAdapter; only getChapterContent uses it.
     */
    private MkzService getAuthService() {
        return authAdapter.create(MkzService.class);
    }

    /**
     * Proxy on baseAdapter, shared by the app-level calls such as appStart, checkAppUpdate and
     * config2.
     */
    private MkzService getBaseService() {
        return baseAdapter.create(MkzService.class);
    }

    /**
     * Proxy on taskAdapter. Its base path equals the member one, so these calls differ from member
     * calls only in which client carries them.
     */
    private MkzService getTaskService() {
        return taskAdapter.create(MkzService.class);
    }

    /**
     * Proxy on recommendAdapter. getFavorite and getLatestList always use it; the integral_shop
     * branches use it only when that preference is 1.
     */
    private MkzService getRecommendService() {
        return recommendAdapter.create(MkzService.class);
    }

    /**
     * Proxy on bookAdapter for all book-list calls.
     */
    private MkzService getBookService() {
        return bookAdapter.create(MkzService.class);
    }

    /**
     * Proxy on findAdapter; config and getFindList use it.
     */
    private MkzService getFindService() {
        return findAdapter.create(MkzService.class);
    }

    /**
     * Proxy on articleAdapter; the collect, cancel-collect, like-status and like-count calls use
     * it.
     */
    private MkzService getArticleSetvice() {
        return articleAdapter.create(MkzService.class);
    }

    /**
     * Proxy on operateAdapter; getVipAwardInfo is its only caller here.
     */
    private MkzService getOperateSetvice() {
        return operateAdapter.create(MkzService.class);
    }

    /**
     * Uses none of the clients built here: the request goes through MkzBaseCall.obtain(). The
     * caller's Cache-Control value is passed along, and gender is read from BaseLibConfig at call
     * time and turned into a decimal string, e.g. gender 2 becomes "2". The fixed literal "104"
     * and BaseLibConfig.versionName are the other arguments. A gender change applies from the next
     * call on.
     */
    @Override
    public Observable<List<Advert>> getHomeAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getHomeAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * Unlike the MkzBaseCall advert methods, the caller supplies app id, version and gender here,
     * and the request goes to the base host.
     */
    @Override
    public Observable<List<Advert>> getUserCenterAdvert(@Query("app_id") String appId, @Query("app_version") String versionName, @Query("gender") int gender) {
        return getBaseService().getUserCenterAdvert(appId, versionName, gender);
    }

    /**
     * Same argument shape as getHomeAdvert: cache value, current gender as a string, the fixed
     * "104" and the app version, passed to MkzBaseCall.
     */
    @Override
    public Observable<List<Advert>> getVipAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getVipAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * Also goes through MkzBaseCall with gender and version read from BaseLibConfig when called,
     * not when the instance was built.
     */
    @Override
    public Observable<List<Advert>> getVipRecommend(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getVipRecommend(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    public Observable<List<ExclusiveAdvert>> getExclusiveAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getExclusiveAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * Same MkzBaseCall pattern, returning ReadAdvert items for the update screen request.
     */
    public Observable<List<ReadAdvert>> getUpdateAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getUpdateAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * Reads the integral_shop preference on every call, with 0 as the default when it is unset.
     * Only the value 1 routes to the recommend host; 0 or any other value routes to the comic
     * host. Because the value is read per call, changing it takes effect on the next request
     * without rebuilding the singleton. The arguments reach either host unchanged.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getFineList(@Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cache, @Query("gender") int gender) {
        if(SpUtils.get("integral_shop", 0) == 1){
            return getRecommendService().getFineList(pageNum,pageSize,cache,gender);
        }else{
            return getComicService().getFineList(pageNum, pageSize, cache, gender);
        }
    }

    /**
     * 顶级推荐列表
     */
    @Override
    public Observable<ComicBeanNoCountResult> getTopRecommendList(@Header("Cache-Control") String cache, @Query("gender") int gender) {
        // Same integral_shop switch as getFineList: stored value 1 sends the request to
        // recommendAdapter, and an unset preference (default 0) keeps it on comicAdapter.
        if(SpUtils.get("integral_shop", 0) == 1){
            return getRecommendService().getTopRecommendList(cache,gender);
        }else{
            return getComicService().getTopRecommendList(cache, gender);
        }
    }

    /**
     * 独家 最新列表
     */
    @Override
    public Observable<RecommendComicBeans> getExclusiveList(@Query("type") int type,
                                                            @Query("page_num") int pageNum,
                                                            @Query("page_size") int pageSize,
                                                            @Header("Cache-Control") String cacheConfig,
                                                            @Query("gender") int gender) {
        // The integral_shop switch again. For example, with the preference at 1 and type 2, page
        // 1, size 20, the recommend host receives those values. With 0, the same values go to the
        // comic host.
        if(SpUtils.get("integral_shop", 0) == 1){
            return getRecommendService().getExclusiveList(type,pageNum,pageSize,cacheConfig,gender);
        }else{
            return getComicService().getExclusiveList(type,pageNum,pageSize,cacheConfig,gender);
        }
    }

    /**
     * Overload without gender. It always goes to the comic host and ignores the integral_shop
     * switch, which only the gender overload checks.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getExclusiveList(@Query("type") int type,
                                                            @Query("page_num") int pageNum,
                                                            @Query("page_size") int pageSize,
                                                            @Header("Cache-Control") String cacheConfig) {
        return  getComicService().getExclusiveList(type,pageNum,pageSize,cacheConfig);
    }
    /**
     * 新作 最热列表
     */
    @Override
    public Observable<ComicBeanNoCountResult> getAscensionList(@Query("type") int type,
                                                               @Query("page_num") int pageNum,
                                                               @Query("page_size") int pageSize,
                                                               @Header("Cache-Control") String cacheConfig,
                                                               @Query("gender") int gender) {
        // Goes to the comic host even though gender is passed. This method has no integral_shop
        // switch, unlike getExclusiveList with gender.
        return getComicService().getAscensionList(type, pageNum, pageSize, cacheConfig, gender);
    }

    @Override
    public Observable<ComicBeanNoCountResult> getAscensionList(@Query("type") int type,
                                                               @Query("page_num") int pageNum,
                                                               @Query("page_size") int pageSize,
                                                               @Header("Cache-Control") String cacheConfig) {

        // Gender-less overload; the four values go to the comic host unchanged.
        return getComicService().getAscensionList(type,pageNum,pageSize,cacheConfig);
    }

    /**
     * 独家 合集列表
     */
    @Override
    public Observable<ComicBeanNoCountResult> getCooperationList(@Query("page_num") int pageNum,
                                                                 @Query("page_size") int pageSize,
                                                                 @Query("type") int type,
                                                                 @Header("Cache-Control") String cacheConfig,
                                                                 @Query("gender") int gender) {
        // Argument order here is page, size, type, unlike the list methods that take type first;
        // it matches the MkzService signature it forwards to.
        return getComicService().getCooperationList(pageNum, pageSize, type, cacheConfig, gender);
    }

    @Override
    public Observable<ComicBeanNoCountResult> getCooperationList(@Query("page_num") int pageNum,
                                                                 @Query("page_size") int pageSize,
                                                                 @Query("type") int type,
                                                                 @Header("Cache-Control") String cacheConfig) {
        // Gender-less overload of the collection list, again only on the comic host.
        return getComicService().getCooperationList(pageNum,pageSize,type,cacheConfig);
    }

    /**
     * Reports app start to the base host with the device IMEI, a type code and the user's uid and
     * sign, all unchanged.
     */
    @Override
    public Observable<BaseResult> appStart(@Field("device_imei") String device_imei, @Field("type") int type, @Field("uid") String uid, @Field("sign") String sign) {
        return getBaseService().appStart(device_imei,type, uid, sign);
    }

    /**
     * 根据参数获取漫画列表
     *
     * @param pageNum
     * @param pageSize
     * @param cacheConfig
     * @param params
     */
    @Override
    public Observable<ComicBeanListResult> getComicListByFilter(@Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cacheConfig, @QueryMap Map<String, String> params) {
        // The params map is forwarded untouched. Its keys and values are whatever the caller
        // built, and this method neither copies nor checks it.
        return getComicService().getComicListByFilter(pageNum, pageSize, cacheConfig, params);
    }

    @Override
    public Observable<ComicBeanNoCountResult> getUpdateComicList(@Query("week_num") int weekNum, @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getUpdateComicList(weekNum, pageNum, pageSize, cacheConfig);
    }

    /**
     * Same paging and cache arguments as the weekly list, with no week number.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getTodayUpdateComicList(@Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getTodayUpdateComicList(pageNum, pageSize, cacheConfig);
    }

    /**
     * Records a chapter read on the comic host. is_vip travels as a String and price as an int,
     * exactly as received.
     */
    @Override
    public Observable<RecordResponse> addReadLog(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id, @Field("is_vip") String is_vip, @Field("price") int price) {
        return getComicService().addReadLog(uid, sign, comic_id, chapter_id, is_vip, price);
    }

    /**
     * Submits a search keyword with a status string to the comic host.
     */
    @Override
    public Observable<BaseResult> searchKeyAdd(@Field("keyword") String keyword, @Field("status") String status) {

        return getComicService().searchKeyAdd(keyword, status);
    }

    /**
     * Always the comic host. The cache value comes first here, before gender, type and paging,
     * which differs from the list methods above.
     */
    @Override
    public Observable<RecommendComicBeans> getVIPWorks(@Header("Cache-Control") String cacheConfig, @Query("gender") int gender, @Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getVIPWorks(cacheConfig, gender, type, pageNum, pageSize);
    }

    /**
     * Always the recommend host, with no integral_shop check. Both uid and udid are forwarded, so
     * the caller supplies the device id as well as the user id.
     */
    @Override
    public Observable<GuessYouLikeComicBeans> getFavorite(@Header("Cache-Control") String cacheConfig,
                                                          @Query("gender") int gender,
                                                          @Query("uid") String uid,
                                                          @Query("udid") String udid) {
        return getRecommendService().getFavorite(cacheConfig, gender, uid, udid);
    }

    /**
     * The rank-list methods from here on take type, page and size and go to the comic host unless
     * they say otherwise.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankPopularBloodList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankPopularBloodList(type, pageNum, pageSize);
    }

    @Override
    public Observable<ComicBeanNoCountResult> getRankPopularLoveList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankPopularLoveList(type, pageNum, pageSize);
    }


    /**
     * Plain popular rank list; the VIP and love variants beside it differ only in the endpoint
     * declared in MkzService.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankPopularList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankPopularList(type, pageNum, pageSize);
    }

    /**
     * Overload without cache or gender; always on the comic host, with no integral_shop switch.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankPopularVipList(@Query("type") int type,
                                                                    @Query("page_num") int pageNum,
                                                                    @Query("page_size") int pageSize) {
        return getComicService().getRankPopularVipList(type,pageNum,pageSize);
    }

    /**
     * Overload with cache and gender; it applies the integral_shop switch, so value 1 moves it to
     * the recommend host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankPopularVipList(@Header("Cache-Control") String cacheConfig, @Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Query("gender") int gender) {
        if(SpUtils.get("integral_shop", 0) == 1){
            return getRecommendService().getRankPopularVipList(cacheConfig, type,pageNum,pageSize,gender);
        }else{
            return getComicService().getRankPopularVipList(cacheConfig, type, pageNum, pageSize, gender);
        }
    }

    /**
     * Exclusive rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankExclusiveList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankExclusiveList(type, pageNum, pageSize);
    }

    /**
     * Ticket rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankTicketList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankTicketList(type, pageNum, pageSize);
    }

    /**
     * Always the recommend host. Unlike getRankLatestList with the same arguments, it has no
     * integral_shop check and returns RecommendComicBeans.
     */
    @Override
    public Observable<RecommendComicBeans> getLatestList(@Header("Cache-Control") String cacheConfig, @Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Query("gender") int gender) {
        return getRecommendService().getLatestList(cacheConfig, type, pageNum, pageSize, gender);
    }

    /**
     * Returns a plain list of ComicBean and uses the integral_shop switch. The overloads below
     * take no cache or gender and always use the comic host.
     */
    @Override
    public Observable<List<ComicBean>> getRankLatestList(@Header("Cache-Control") String cacheConfig, @Query("type") int type,
                                                         @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Query("gender") int gender) {
        if(SpUtils.get("integral_shop", 0) == 1){
            return getRecommendService().getRankLatestList(cacheConfig, type, pageNum, pageSize, gender);
        }else{
            return getComicService().getRankLatestList(cacheConfig, type, pageNum, pageSize, gender);
        }
    }

    /**
     * Returns the paged result type instead of a list; comic host only.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankLatestList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankLatestList(type, pageNum, pageSize);
    }

    /**
     * The fourth int, rank_type, tells this overload apart from the three-argument one; it also
     * returns List<ComicBean>.
     */
    @Override
    public Observable<List<ComicBean>> getRankLatestList(int type, int pageNum, int pageSize, int rank_type) {
        return getComicService().getRankLatestList(type, pageNum, pageSize, rank_type);
    }

    /**
     * VIP latest rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankVipLatestList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankVipLatestList(type, pageNum, pageSize);
    }

    /**
     * VIP finished-works rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankVipFinishList(int type, int pageNum, int pageSize) {
        return getComicService().getRankVipFinishList(type, pageNum, pageSize);
    }

    /**
     * Collection rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankCollectionList(@Query("type") int type, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getRankCollectionList(type, pageNum, pageSize);
    }

    /**
     * Cooperation rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankCooperationList(int type, int pageNum, int pageSize) {
        return getComicService().getRankCooperationList(type, pageNum, pageSize);
    }

    /**
     * VIP rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankVipList(int type, int pageNum, int pageSize) {
        return getComicService().getRankVipList(type, pageNum, pageSize);
    }

    /**
     * Ascension rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankAscensionList(@Query("type") int type,
                                                                   @Query("page_num") int pageNum,
                                                                   @Query("page_size") int pageSize) {
        return getComicService().getRankAscensionList(type,pageNum,pageSize);
    }

    /**
     * VIP ascension rank list on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getRankVipAscensionList(@Query("type") int type,
                                                                      @Query("page_num") int pageNum,
                                                                      @Query("page_size") int pageSize) {
        return getComicService().getRankVipAscensionList(type,pageNum,pageSize);
    }

    /**
     * Hot keywords for search, taking no arguments.
     */
    @Override
    public Observable<List<HotKeyWord>> getKeyWords() {
        return getComicService().getKeyWords();
    }

    /**
     * Paged hot-search comics on the comic host.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getHotSearch(@Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getHotSearch(pageNum, pageSize);
    }

    /**
     * The keyword is forwarded as given; this method does not trim or check it.
     */
    @Override
    public Observable<SearchResult> getSearchResultList(@Query("keyword") String keyword, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getSearchResultList(keyword, pageNum, pageSize);
    }

    /**
     * Overload without cache. It sends the request even for an empty id, unlike the cache overload
     * below.
     */
    @Override
    public Observable<ComicDetail> getComicDetailInfo(@Query("comic_id") String comic_id) {
        return getComicService().getComicDetailInfo(comic_id);
    }

    /**
     * Counts for a comic detail, with no cache header.
     */
    @Override
    public Observable<ComicDetailCount> getComicDetailCountInfo(@Query("comic_id") String comic_id) {
        return getComicService().getComicDetailCountInfo(comic_id);
    }

    /**
     * Short-circuits when StringUtils.isEmpty reports the id empty. The returned Observable emits
     * one default ComicDetail and completes, so no request is sent and subscribers get onNext
     * instead of an error. For example, an id of "" yields new ComicDetail() at once. Otherwise
     * the request goes to the comic host with the cache header.
     */
    @Override
    public Observable<ComicDetail> getComicDetailInfo(@Query("comic_id") String comic_id, @Header("Cache-Control") String cacheConfig) {
        // Built on every call, even when the id is valid and it goes unused. It is typed raw so it
        // can be cast to Observable<ComicDetail>; the cast is unchecked but holds because it wraps
        // a ComicDetail.
        Observable observableNull = Observable.just(new ComicDetail());
        if (StringUtils.isEmpty(comic_id)) return (Observable<ComicDetail>) observableNull;
        return getComicService().getComicDetailInfo(comic_id, cacheConfig);
    }

    /**
     * Unlike the detail overload above, this one has no empty-id check and always sends the
     * request.
     */
    @Override
    public Observable<ComicDetailCount> getComicDetailCountInfo(@Query("comic_id") String comic_id, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getComicDetailCountInfo(comic_id, cacheConfig);
    }

    /**
     * Fans list for a comic, paged.
     */
    @Override
    public Observable<ComicFansListResult> getComicFansList(@Query("comic_id") String comic_id, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getComicFansList(comic_id, pageNum, pageSize);
    }

    /**
     * Reward rank list for a comic; the method name is used exactly as MkzService declares it.
     */
    @Override
    public Observable<ComicFansListResult> getComicRewardtRankList(@Query("comic_id") String comic_id, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getComicRewardtRankList(comic_id, pageNum, pageSize);
    }

    /**
     * Month-ticket rank list for a comic, paged.
     */
    @Override
    public Observable<ComicFansListResult> getComicMonthTiketRankList(@Query("comic_id") String comic_id, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        return getComicService().getComicMonthTiketRankList(comic_id, pageNum, pageSize);
    }

    /**
     * Sends the user's score value for a comic with uid and sign.
     */
    @Override
    public Observable<BaseResult> scoreComic(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("value") int value) {
        return getComicService().scoreComic(uid, sign, comic_id, value);
    }

    /**
     * Chapter list for a comic with the caller's cache header.
     */
    @Override
    public Observable<List<ChapterInfo>> getChapterInfoList(@Query("comic_id") String comic_id, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getChapterInfoList(comic_id, cacheConfig);
    }

    /**
     * Talk entries for one chapter; chapter id comes before comic id here.
     */
    @Override
    public Observable<List<PageTalkInfo>> getTalkInfoList(@Query("chapter_id") String chapter_id, @Query("comic_id") String comic_id, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getTalkInfoList(chapter_id, comic_id, cacheConfig);
    }

    /**
     * Talk list for one page; comic id comes first here, unlike getTalkInfoList.
     */
    @Override
    public Observable<PageDataList<TalkInfo>> getPageTalkList(@Query("comic_id") String comic_id, @Query("chapter_id") String chapter_id, @Query("page_id") String pageId, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getPageTalkList(comic_id, chapter_id, pageId, cacheConfig);
    }

    /**
     * Adds a talk entry on a page. The integer x and y are forwarded with the content unchanged.
     */
    @Override
    public Observable<BaseResult> addTalkInfo(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id, @Field("page_id") String page_id, @Field("content") String content, @Field("x") int x, @Field("y") int y) {
        return getComicService().addTalkInfo(uid, sign, comic_id, chapter_id, page_id, content, x, y);
    }

    /**
     * width travels as a String, so the caller formats the number.
     */
    @Override
    public Observable<List<ChapterSizeInfo>> getChapterSizeInfoList(@Query("comic_id") String comic_id, @Query("width") String width, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getChapterSizeInfoList(comic_id, width, cacheConfig);
    }

    /**
     * Status of a single chapter of a comic.
     */
    @Override
    public Observable<ChapterStatusInfo> getChapterStatusInfo(@Query("comic_id") String comic_id, @Query("chapter_id") String chapter_id) {
        return getComicService().getChapterStatusInfo(comic_id, chapter_id);
    }

    /**
     * Per-user data for a comic, needing uid and sign.
     */
    @Override
    public Observable<ComicUserInfo> getComicUserInfo(String uid, String sign, String comic_id) {
        return getComicService().getComicUserInfo(uid, sign, comic_id);
    }

    /**
     * Bought chapters for a whole comic. The overload below adds chapter_id to ask about one
     * chapter.
     */
    @Override
    public Observable<List<BuyChapter>> getChapterBuyList(String uid, String sign, String comic_id) {
        return getComicService().getChapterBuyList(uid, sign, comic_id);
    }

    /**
     * Adds chapter_id to narrow the bought-chapter query.
     */
    @Override
    public Observable<List<BuyChapter>> getChapterBuyList(String uid, String sign, String comic_id, String chapter_id) {
        return getComicService().getChapterBuyList(uid, sign, comic_id, chapter_id);
    }

    /**
     * The only call on authAdapter. The params map and cache value go through unchanged with uid
     * and sign.
     */
    @Override
    public Observable<List<ChapterPage>> getChapterContent(String uid, String sign, Map<String, String> params, String cacheConfig) {
        return getAuthService().getChapterContent(uid, sign, params, cacheConfig);
    }

    /**
     * Comics related to the given one, paged with cache.
     */
    @Override
    public Observable<ComicBeanNoCountResult> getComicRelatedList(@Query("comic_id") String comic_id, @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Header("Cache-Control") String cacheConfig) {
        return getComicService().getComicRelatedList(comic_id, pageNum, pageSize, cacheConfig);
    }
    /*****************************************************用户中心******************************************************************/

    @Override
    public Observable<AccountInfo> loginOauth(@Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data) {
        // Third-party login on the member host; oauth_id picks the provider code and oauth_data is
        // the provider payload string.
        return getMemberService().loginOauth(oauth_id, oauth_data);
    }

    @Override
    public Observable<AccountInfo> registerOauth(@Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data) {
        // Third-party registration, same arguments as login.
        return getMemberService().registerOauth(oauth_id, oauth_data);
    }

    @Override
    public Observable<BaseResult> bindOauth(@Field("uid") String uid, @Field("sign") String sign, @Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data) {
        // Binds a provider to the signed-in user.
        return getMemberService().bindOauth(uid, sign, oauth_id, oauth_data);
    }

    @Override
    public Observable<BaseResult> unbindOauth(@Field("uid") String uid, @Field("sign") String sign, @Field("oauth_id") int oauth_id, @Field("oauth_data") String oauth_data) {
        // Unbinds a provider. It takes the same fields as bind, oauth_data included.
        return getMemberService().unbindOauth(uid, sign, oauth_id, oauth_data);
    }

    @Override
    public Observable<RegisterGetNumBean> getRegisterCode(@Field("country_code") String country_code, @Field("mobile") String mobile) {
        // Requests a registration code for the country code and mobile number.
        return getMemberService().getRegisterCode(country_code, mobile);
    }

    @Override
    public Observable<RegisterGetNumBean> getForgotCode(@Field("country_code") String country_code, @Field("mobile") String mobile) {
        // Requests a reset code; the same fields as the registration code.
        return getMemberService().getForgotCode(country_code, mobile);
    }

    @Override
    public Observable<BaseResult> resetPassword(@Field("country_code") String country_code, @Field("mobile") String mobile, @Field("code") String code, @Field("password") String password) {
        // Resets the password with the code received from getForgotCode.
        return getMemberService().resetPassword(country_code, mobile, code, password);
    }

    @Override
    public Observable<AccountInfo> registerAccount(@Field("country_code") String country_code, @Field("mobile") String mobile, @Field("code") String code, @Field("password") String password) {
        // Registers with the code from getRegisterCode and returns AccountInfo.
        return getMemberService().registerAccount(country_code, mobile, code, password);
    }

    @Override
    public Observable<AccountInfo> loginAccount(@Field("country_code") String country_code, @Field("account") String email, @Field("password") String password) {
        // The parameter named email is forwarded as the account value, so a phone number or email
        // string goes through the same path.
        return getMemberService().loginAccount(country_code, email, password);
    }

    @Override
    public Observable<SignBean> querySign(String uid, String sign) {
        // Reads the sign-in state for the user.
        return getMemberService().querySign(uid, sign);
    }

    @Override
    public Observable<BaseResult> addSign(String uid, String sign, String date) {
        // The date string is forwarded as given; its format is left to the caller.
        return getMemberService().addSign(uid,sign,date);
    }

    @Override
    public Observable<List<SignAwardBean>> getSignAward() {
        // Sign-in award data, no user arguments.
        return getMemberService().getSignAward();
    }

    @Override
    public Observable<List<SignAwardListBean>> getSignAwardList() {
        // Sign-in award list, no user arguments.
        return getMemberService().getSignAwardList();
    }

    @Override
    public Observable<UserInfo> getUserInfo(@Field("uid") String uid, @Field("sign") String sign) {
        // User profile on the member host.
        return getMemberService().getUserInfo(uid, sign);
    }

    @Override
    public Observable<BaseUserFundInfo> getUserFund(@Field("uid") String uid, @Field("sign") String sign) {
        // User fund data on the member host.
        return getMemberService().getUserFund(uid, sign);
    }

    @Override
    public Observable<BaseResult> vipCodeExchange(@Field("cdkey") String cdkey, @Field("uid") String uid, @Field("sign") String sign) {
        // Redeems a VIP code; cdkey comes first, then uid and sign.
        return getMemberService().vipCodeExchange(cdkey, uid, sign);
    }

    @Override
    public Observable<UserDailyTasks> getDailyTask(@Field("uid") String uid, @Field("sign") String sign) {
        // Daily tasks on taskAdapter, whose base path is the member one.
        return getTaskService().getDailyTask(uid, sign);
    }

    @Override
    public Observable<UserDailyTasks> getNoviceTask(@Field("uid") String uid, @Field("sign") String sign) {
        // Novice tasks on the task client.
        return getTaskService().getNoviceTask(uid, sign);
    }

    @Override
    public Observable<UserDailyTasks> getTopTask(@Field("uid") String uid, @Field("sign") String sign) {
        // Top tasks on the task client.
        return getTaskService().getTopTask(uid, sign);
    }

    @Override
    public Observable<BaseResult> taskComplete(@Field("uid") String uid, @Field("sign") String sign, @Field("task_id") String task_id) {
        // Marks a task complete by task_id.
        return getTaskService().taskComplete(uid, sign, task_id);
    }

    @Override
    public Observable<TaskStatus> getTaskStatus(@Field("task_id") String task_id, @Field("uid") String uid, @Field("sign") String sign) {
        // task_id comes first here, unlike taskComplete where it comes last.
        return getTaskService().getTaskStatus(task_id, uid,sign);
    }

    @Override
    public Observable<UserSignStatus> getSignStatus(@Field("uid") String uid, @Field("sign") String sign) {
        // Sign status on the member host, not the task host.
        return getMemberService().getSignStatus(uid, sign);
    }

    @Override
    public Observable<UserThridPartBindInfo> getThridPartBindInfo(@Field("uid") String uid, @Field("sign") String sign) {
        // Which third-party accounts are bound, on the member host.
        return getMemberService().getThridPartBindInfo(uid, sign);
    }

    @Override
    public Observable<OrderInfo> goldPayment(@Field("uid") String uid, @Field("sign") String sign, @Field("purchase") String purchase, @Field("signature") String signature) {
        // Sends the purchase and signature strings for a gold order unchanged and returns
        // OrderInfo.
        return getMemberService().goldPayment(uid, sign, purchase, signature);
    }

    @Override
    public Observable<List<VipPrice>> getVipList(String uid, String sign) {
        // Two-argument overload returning VipPrice items; getVipList with only sign returns
        // VIPBean items instead.
        return getMemberService().getVipList(uid,sign);
    }

    @Override
    public Observable<List<MkzGoods>> getTicketList(String uid, String sign) {
        // Ticket goods for the user.
        return getMemberService().getTicketList(uid,sign);
    }

    @Override
    public Observable<OrderInfo> vipPayment(@Field("uid") String uid, @Field("sign") String sign, @Field("purchase") String purchase, @Field("signature") String signature) {
        // Same purchase and signature pattern as goldPayment, for VIP.
        return getMemberService().vipPayment(uid, sign, purchase, signature);
    }

    @Override
    public Observable<List<VipPriceBean>> vipGoodsList() {
        // VIP goods list, with no user arguments.
        return getMemberService().vipGoodsList();
    }

    @Override
    public Observable<OrderInfo> ticketPayment(@Field("uid") String uid, @Field("sign") String sign, @Field("purchase") String purchase, @Field("signature") String signature) {
        // Same pattern again, for tickets.
        return getMemberService().ticketPayment(uid, sign, purchase, signature);
    }

    @Override
    public Observable<FeedBackResult> submitFeedback(@Field("uid") String uid, @Field("sign") String sign, Map<String, String> map) {
        // Feedback fields travel in the map beside uid and sign.
        return getMemberService().submitFeedback(uid, sign, map);
    }

    @Override
    public Observable<FeedBackResult> submitGuestFeedback(Map<String, String> map) {
        // Guest feedback has no uid or sign, only the map.
        return getMemberService().submitGuestFeedback(map);
    }

    @Override
    public Observable<UserFeedbackResult> getFeedback(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        // Paged feedback replies for a signed-in user.
        return getMemberService().getFeedback(uid, sign, pageNum, pageSize);
    }

    @Override
    public Observable<UserFeedbackResult> getGuestFeedback(@Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        // Paged feedback replies for a guest.
        return getMemberService().getGuestFeedback(pageNum, pageSize);
    }

    //////////////////////////////////////畅言评论相关//////////////////////////////////////
    @Override
    public Observable<CommentTopicInfo> getCyCommentTopicInfo(@Query("client_id") String client_id, @Query("topic_source_id") String topic_source_id, @Query("topic_url") String topic_url) {
        // Calls create on cyAdapter inline rather than through a getter; each call still gets a
        // new proxy.
        return cyAdapter.create(MkzService.class).getCyCommentTopicInfo(client_id, topic_source_id, topic_url);
    }

    @Override
    public Observable<CyCommentListResult> getCyComicCommentList(@Query("page_no") int pageNum, @Query("page_size") int pageSize, @Query("client_id") String client_id, @Query("topic_id") long topic_id, @Query("style") String style, @Query("sub_size") int subSize) {
        // topic_id is a long taken from the topic info result; style and subSize go through
        // unchanged.
        return cyAdapter.create(MkzService.class).getCyComicCommentList(pageNum, pageSize, client_id, topic_id, style, subSize);
    }

    @Override
    public Observable<CyCommentListResult> getCyReplyCommentList(@Query("page_no") int pageNum, @Query("page_size") int pageSize, @Query("client_id") String client_id, @Query("topic_id") long topic_id, @Query("comment_id") String comment_id, @Query("style") String style, @Query("sub_size") int subSize) {
        // Same as the comment list, plus comment_id to pick the thread.
        return cyAdapter.create(MkzService.class).getCyReplyCommentList(pageNum, pageSize, client_id, topic_id, comment_id, style, subSize);
    }

    @Override
    public Observable<CyCommentResult> addCyComment(@Field("client_id") String client_id, @Field("topic_id") long topic_id, @Field("content") String comment, @Field("access_token") String access_token, @FieldMap Map<String, String> params) {
        // The params map is forwarded with the fixed fields; this method does not check whether
        // the map repeats a fixed field.
        return cyAdapter.create(MkzService.class).addCyComment(client_id, topic_id, comment, access_token, params);
    }

    @Override
    public Observable<CyLoginResult> loginCy(@Field("client_id") String client_id, @Field("isv_user_id") String isv_user_id, @Field("img_url") String img_url, @Field("nickname") String nickname, @Field("sign") String sign, @Field("profile_url") String profile_url, @Field("cur_time_mils") long cur_time_mils) {
        // cur_time_mils is a long passed as given; the caller supplies the clock value and the
        // sign.
        return cyAdapter.create(MkzService.class).loginCy(client_id, isv_user_id, img_url, nickname, sign, profile_url, cur_time_mils);
    }

    @Override
    public Observable<List<ComicBean>> syncReadHistory(@Field("uid") String uid, @Field("sign") String sign, @Field("data") String data, @Field("type") int type) {
        // History sync goes to the comic host, while the history calls below use historyAdapter.
        return getComicService().syncReadHistory(uid, sign, data, type);
    }

    @Override
    public Observable<Bean> addReadHistory(String uid, String sign, long id, String chapterId, int type, long ts) {
        // Adds one history entry with comic id, chapter id, type and timestamp on the history
        // host.
        return getHistoryService().addReadHistory(uid, sign, id, chapterId, type, ts);
    }

    @Override
    public Observable<Bean> mergeReadHistory(String uid, String sign, String histories) {
        // histories is one string, so the caller packs all entries into it.
        return getHistoryService().mergeReadHistory(uid, sign, histories);
    }

    @Override
    public Observable<List<HistoryBean>> getHistory(String uid, String sign, String data) {
        // Reads history on the history host; data is a caller-built string.
        return getHistoryService().getHistory(uid, sign, data);
    }

    @Override
    public Observable<List<ComicBean>> convertReadHistory(String uid, String sign, String data) {
        // Converts history data to ComicBean items on the history host.
        return getHistoryService().convertReadHistory(uid, sign, data);
    }

    @Override
    public Observable<Bean> deleteReadHistory(String uid, String sign, String data) {
        // Deletes history entries described by the data string.
        return getHistoryService().deleteReadHistory(uid, sign, data);
    }

    /***************************社区相关***********************************/
    //漫画收藏
    @Override
    public Observable<BaseResult> addFavoriteComic(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id) {
        // Adds a comic to favourites on the comic host.
        return getComicService().addFavoriteComic(uid, sign, comic_id);
    }

    @Override
    public Observable<BaseResult> cancelFavoriteComic(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id) {
        // Cancels one favourite.
        return getComicService().cancelFavoriteComic(uid, sign, comic_id);
    }

    @Override
    public Observable<BaseResult> cancelFavoriteComics(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_ids") String comic_id) {
        // The field is comic_ids but it is one String, so the caller joins several ids before
        // calling.
        return getComicService().cancelFavoriteComics(uid, sign, comic_id);
    }

    @Override
    public Observable<ComicBeanListResult> getFavoriteList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        // Paged favourites of the signed-in user.
        return getComicService().getFavoriteList(uid, sign, pageNum, pageSize);
    }

    @Override
    public Observable<BaseResult> voteComic(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("amount") int feiderNum) {
        // amount carries feiderNum unchanged as the vote count.
        return getComicService().voteComic(uid, sign, comic_id, feiderNum);
    }

    @Override
    public Observable<BaseResult> donateComic(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("gift_id") String gift_id, @Field("gift_num") int gift_num, @Field("amount") int feiderNum) {
        // gift_id and gift_num pick the gift; amount carries feiderNum.
        return getComicService().donateComic(uid, sign, comic_id, gift_id, gift_num, feiderNum);
    }

    //////////////////////////////////////专题、分类相关//////////////////////////////////////
    @Override
    public Observable<List<ComicLabel>> getLabels() {
        // Comic labels, no arguments.
        return getComicService().getLabels();
    }

    @Override
    public Observable<List<CategoryTheme>> getCategoryTheme() {
        // Category themes, no arguments.
        return getComicService().getCategoryTheme();
    }

    @Override
    public Observable<List<ComicTagBean>> getComicTags() {
        // Comic tags, no arguments.
        return getComicService().getComicTags();
    }

    @Override
    public Observable<List<ComicLimitedFreeBean>> getComicLimitFreeList(@Query("app_id") String appId) {
        // Limited-free comics for the given app id.
        return getComicService().getComicLimitFreeList(appId);
    }

    @Override
    public Observable<AppUpdateInfo> checkAppUpdate(@Query("app_id") int app_id, @Query("inside_version") String inside_version) {
        // Update check on the base host; app_id is an int and inside_version a String.
        return getBaseService().checkAppUpdate(app_id, inside_version);
    }

    @Override
    public Observable<ChapterBuyResult> buyChapter(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id, @Field("order_fee") int order_fee, @Field("is_auto") int is_auto, @Field("buy_type") int buy_type) {
        // order_fee, is_auto and buy_type are ints here, while setAutoBuy takes is_auto as a
        // String.
        return getComicService().buyChapter(uid, sign, comic_id, chapter_id, order_fee, is_auto, buy_type);
    }

    @Override
    public Observable<BuyComicListResult> getBuyComicList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged list of bought comics.
        return getComicService().getBuyComicList(uid, sign, page_num, page_size);
    }

    @Override
    public Observable<ComicScoreInfo> getUserComicScoreInfo(@Query("comic_id") String comicId, @Query("uid") String uid, @Query("sign") String sign) {
        // The user's score data for a comic; comicId comes first.
        return getComicService().getUserComicScoreInfo(comicId, uid, sign);
    }

    @Override
    public Observable<BaseResult> setAutoBuy(@Field("uid") String uid, @Field("sign") String sign, @Field("comic_id") String comicId, @Field("is_auto") String isAuto) {
        // isAuto travels as a String here.
        return getComicService().setAutoBuy(uid, sign, comicId, isAuto);
    }

    @Override
    public Observable<List<City>> getProvinceList() {
        // Province list on the base host.
        return getBaseService().getProvinceList();
    }

    @Override
    public Observable<UploadImageResult> uploadImage(@Url String url, @Part MultipartBody.Part part) {
        // Two overloads. This one sends a single multipart part; the next sends a whole multipart
        // body plus a query map. Both go through the member client with the caller's url.
        return getMemberService().uploadImage(url, part);
    }

    @Override
    public Observable<UploadImageResult> uploadImage(@Url String url, @Body MultipartBody body, @QueryMap Map<String, String> maps) {
        // The body and map are passed as given; neither is built or checked here.
        return getMemberService().uploadImage(url, body, maps);
    }

    @Override
    public Observable<BaseResult> updateUserInfo(@Field("uid") String uid, @Field("sign") String sign, @FieldMap Map<String, String> maps) {
        // Profile fields to change travel in the map beside uid and sign.
        return getMemberService().updateUserInfo(uid, sign, maps);
    }

    @Override
    public Observable<ModifyPasswordResult> modifyPassword(@Field("uid") String uid, @Field("sign") String sign, @Field("old_password") String old_password, @Field("new_password") String new_password) {
        // Old and new password go to the member host; the result type is ModifyPasswordResult.
        return getMemberService().modifyPassword(uid, sign, old_password, new_password);
    }

    @Override
    public Observable<BaseConvertResult> getMobileCode(String country_code, String mobile, String type, String image_code) {
        // image_code is passed through with the mobile and type to request a code.
        return getMemberService().getMobileCode(country_code, mobile, type, image_code);
    }

    @Override
    public Observable<BaseConvertResult> checkMobileCode(String country_code, String mobile, String type, String code, String openid, String openToken, String token) {
        // Checks the code; the openid, openToken and token arguments are forwarded unchanged even
        // when the caller leaves them empty.
        return getMemberService().checkMobileCode(country_code, mobile, type, code, openid, openToken, token);
    }
    /***************************作者主页相关***********************************/

    @Override
    public Observable<AuthorInfo> getAuthorInfo(@Query("author_id") String author_id) {
        // Author profile on the comic host.
        return getComicService().getAuthorInfo(author_id);
    }

    @Override
    public Observable<UserRelationInfo> getMyRelationInfo(@Field("uid") String uid, @Field("sign") String sign) {
        // Relation data for the signed-in user on the moments host.
        return getMomentsService().getMyRelationInfo(uid, sign);
    }

    @Override
    public Observable<FollowResult> followUser(@Field("uid") String uid, @Field("sign") String sign, @Field("other_uid") String other_uid) {
        // Follows other_uid on behalf of uid.
        return getMomentsService().followUser(uid, sign, other_uid);
    }

    @Override
    public Observable<FollowResult> cancelFollowUser(@Field("uid") String uid, @Field("sign") String sign, @Field("other_uid") String other_uid) {
        // Cancels that follow.
        return getMomentsService().cancelFollowUser(uid, sign, other_uid);
    }

    @Override
    public Observable<UserFollowerListResult> getMyFollowList(@Query("uid") String uid, @Query("sign") String sign,
                                                              @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged list of users the signed-in user follows.
        return getMomentsService().getMyFollowList(uid, sign, page_num, page_size);
    }

    @Override
    public Observable<UserFollowerListResult> getMyFansList(@Query("uid") String uid, @Query("sign") String sign,
                                                            @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged list of the signed-in user's fans.
        return getMomentsService().getMyFansList(uid, sign, page_num, page_size);
    }

    @Override
    public Observable<UserFollowerListResult> getHisFollowList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Another user's follows, keyed by nid and needing no sign.
        return getMomentsService().getHisFollowList(nid, page_num, page_size);
    }

    @Override
    public Observable<UserFollowerListResult> getHisFansList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Another user's fans, keyed by nid.
        return getMomentsService().getHisFansList(nid, page_num, page_size);
    }

    @Override
    public Observable<OtherUserInfo> getOtherInfo(@Query("nid") String nid) {
        // Another user's profile on the member host, though that user's relation data comes from
        // the moments host.
        return getMemberService().getOtherInfo(nid);
    }

    @Override
    public Observable<UserRelationInfo> getOthersRelationInfo(@Query("nid") String nid) {
        // Another user's relation data on the moments host.
        return getMomentsService().getOthersRelationInfo(nid);
    }

    @Override
    public Observable<AuthorComicResult> getAuthorComicList(@Query("author_id") String author_id, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged comics of an author on the comic host.
        return getComicService().getAuthorComicList(author_id, page_num, page_size);
    }

    @Override
    public Observable<ComicBeanListResult> getOtherFavoriteList(@Query("nid") String nid, @Query("page_num") int pageNum, @Query("page_size") int pageSize) {
        // Another user's favourites on the comic host, keyed by nid.
        return getComicService().getOtherFavoriteList(nid, pageNum, pageSize);
    }

    @Override
    public Observable<UserActiveEventList> getMyActivityList(@Query("uid") String uid, @Query("sign") String sign, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged activity of the signed-in user.
        return getMomentsService().getMyActivityList(uid, sign, page_num, page_size);
    }

    @Override
    public Observable<UserActiveEventList> getHisActivityList(@Query("nid") String nid, @Query("page_num") int page_num, @Query("page_size") int page_size) {
        // Paged activity of another user by nid.
        return getMomentsService().getHisActivityList(nid, page_num, page_size);
    }

    public Observable<StartAdvert> getStartAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getStartAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * Same pattern, returning ReadAdvert items.
     */
    public Observable<List<ReadAdvert>> getStartCodeAdvert(@Header("Cache-Control") String cache) {
        return MkzBaseCall.obtain().getStartCodeAdvert(cache, String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    /**
     * The record lists below all go to the member host and pass the Cache-Control value last.
     */
    @Override
    public Observable<PageDataList<ChargeVipRecord>> getVipRecordList(@Query("uid") String uid,
                                                                      @Query("sign") String sign,
                                                                      @Query("page_num") int page_num,
                                                                      @Query("page_size") int page_size,
                                                                      @Header("Cache-Control") String cache) {

        return getMemberService().getVipRecordList(uid, sign, page_num, page_size, cache);
    }

    /**
     * Month-ticket records, paged with cache.
     */
    @Override
    public Observable<PageDataList<MonthTicketRecord>> getMonthTicketRecordList(@Query("uid") String uid,
                                                                                @Query("sign") String sign,
                                                                                @Query("page_num") int page_num,
                                                                                @Query("page_size") int page_size,
                                                                                @Header("Cache-Control") String cache) {

        return getMemberService().getMonthTicketRecordList(uid, sign, page_num, page_size, cache);
    }

    /**
     * Gold records, paged with cache.
     */
    @Override
    public Observable<PageDataList<GoldRecord>> getGoldRecordList(@Query("uid") String uid,
                                                                  @Query("sign") String sign,
                                                                  @Query("page_num") int page_num,
                                                                  @Query("page_size") int page_size, @Header("Cache-Control") String cache) {

        return getMemberService().getGoldRecordList(uid, sign, page_num, page_size, cache);
    }

    /**
     * Returns a plain List, not PageDataList, unlike the other record methods.
     */
    @Override
    public Observable<List<IntegralRecord>> getIntegralRecordList(@Query("uid") String uid,
                                                                  @Query("sign") String sign,
                                                                  @Query("page_num") int page_num,
                                                                  @Query("page_size") int page_size, @Header("Cache-Control") String cache) {

        return getMemberService().getIntegralRecordList(uid, sign, page_num, page_size, cache);
    }

    /**
     * Read-ticket records, paged with cache.
     */
    @Override
    public Observable<PageDataList<ReadTicketRecord>> getReadTicketRecordList(@Query("uid") String uid,
                                                                              @Query("sign") String sign,
                                                                              @Query("page_num") int page_num,
                                                                              @Query("page_size") int page_size, @Header("Cache-Control") String cache) {

        return getMemberService().getReadTicketRecordList(uid, sign, page_num, page_size, cache);
    }

    /**
     * Limit records; these use the same ReadTicketRecord item type as the read-ticket list.
     */
    @Override
    public Observable<PageDataList<ReadTicketRecord>> getLimitRecordList(String uid, String sign, int pageNum, int pageSize,String cache) {
        return getMemberService().getLimitRecordList(uid, sign,pageNum,pageSize, cache);
    }

    /**
     * Discount records, same item type.
     */
    @Override
    public Observable<PageDataList<ReadTicketRecord>> getDiscountRecordList(String uid, String sign, int pageNum, int pageSize,String cache) {
        return getMemberService().getDiscountRecordList(uid, sign,pageNum,pageSize, cache);
    }

    @Override
    public Observable<PageDataList<ReadTicketRecord>> getPurifyRecordList(String uid, String sign, int pageNum, int pageSize,String cache)
    {
        return getMemberService().getPurifyRecordList(uid, sign,pageNum,pageSize, cache);
    }

    @Override
    public Observable<BaseResult> markPushMessageRead(@Field("uid") String uid, @Field("sign") String sign, @Field("msg_id") String msg_id) {
        // Marks one push message read by msg_id.
        return getMemberService().markPushMessageRead(uid,sign,msg_id);
    }

    @Override
    public Observable<BaseResult> markAllPushMessageRead(@Field("uid") String uid, @Field("sign") String sign) {
        // Marks all push messages read.
        return getMemberService().markAllPushMessageRead(uid,sign);
    }

    @Override
    public Observable<MessageUnreadCount> getUnreadMessageCount(String uid, String sign, String version) {
        // The version string is forwarded with uid and sign.
        return getMemberService().getUnreadMessageCount(uid,sign,version);
    }

    @Override
    public Observable<PageDataList<MyPushMessage>> getMyPushMessage(String uid, String sign, int page_num, int page_size, int type) {
        // type filters the paged message list.
        return getMemberService().getMyPushMessage(uid,sign,page_num,page_size,type);
    }

    @Override
    public Observable<FaceUtils.FaceResult> getFaceList() {
        // Face list on the base host; the result type is nested in FaceUtils.
        return getBaseService().getFaceList();
    }

    @Override
    public Observable<MkzGiftCountListResult> getGiftList(String platform,int pageNum,int pageSize) {
        // Gift list for a platform string, paged.
        return getComicService().getGiftList(platform,pageNum,pageSize);
    }

    @Override
    public Observable<BaseResult> setComicLookTime(String uid, String sign, String comicId) {
        // Records a look time for the comic.
        return getComicService().setComicLookTime(uid,sign,comicId);
    }

    @Override
    public Observable<CollectUpdateList> getCollectUpdateList(String uid, String sign) {
        // Updates among the user's collected comics.
        return getComicService().getCollectUpdateList(uid,sign);
    }

    @Override
    public Observable<BaseResult> shareAdd(String uid, String sign, String articleId) {
        // Records a share of an article id.
        return getComicService().shareAdd(uid,sign,articleId);
    }

    @Override
    public Observable<BaseResult> exchangeChapterByReadTicket(String uid,String sign, String articleId, String type, String taskId) {
        // type and taskId go through unchanged with the article id.
        return getComicService().exchangeChapterByReadTicket(uid ,sign,articleId,type,taskId);
    }

    @Override
    public Observable<RecomTaskListResult> getRecommendTaskList(String uid) {
        // Recommended task list on the comic host, keyed by uid alone.
        return getComicService().getRecommendTaskList(uid);
    }

    @Override
    public Observable<CreatBookResult> creatBookList(String uid, String sign, String name, String intro, String cover) {
        // name, intro and cover are forwarded as given to create a book list.
        return getBookService().creatBookList(uid,sign,name,intro,cover);
    }

    @Override
    public Observable<BaseResult> addBookListComic(String uid, String sign, String bookId, String comicId) {
        // Adds a comic to a book list.
        return getBookService().addBookListComic(uid,sign,bookId,comicId);
    }

    @Override
    public Observable<BaseResult> shareBookList(String uid, String sign, String bookId) {
        // Shares a book list.
        return getBookService().shareBookList(uid,sign,bookId);
    }

    @Override
    public Observable<BookListResult> getRecommendBookList(int page_num, int page_size) {
        // Recommended book lists, paged, with no user arguments.
        return getBookService().getRecommendBookList(page_num,page_size);
    }

    @Override
    public Observable<BookDetailResult> getBookCount(String bookId) {
        // Count data for a book id.
        return getBookService().getBookCount(bookId);
    }

    @Override
    public Observable<BookListResult> getBookList(String uid, int page_num, int page_size) {
        // Book lists of a uid, paged, without sign.
        return getBookService().getBookList(uid,page_num,page_size);
    }

    @Override
    public Observable<BookDetailResult> getBookDetailInfo(String bookId) {
        // Book detail by id.
        return getBookService().getBookDetailInfo(bookId);
    }

    @Override
    public Observable<BookComicListResult> getBookComicList(String bookId, int page_num, int page_size) {
        // Comics of a book, paged.
        return getBookService().getBookComicList(bookId,page_num,page_size);
    }

    @Override
    public Observable<BaseResult> bookAddComic(String uid, String sign, String bookId, String comicId) {
        // Adds a comic to a book.
        return getBookService().bookAddComic(uid,sign,bookId,comicId);
    }

    @Override
    public Observable<BaseResult> bookDelectComic(String uid, String sign, String bookId, String comicId) {
        // Removes a comic from a book.
        return getBookService().bookDelectComic(uid,sign,bookId,comicId);
    }

    @Override
    public Observable<BaseResult> bookDelect(String uid, String sign, String bookId) {
        // Removes a whole book list.
        return getBookService().bookDelect(uid,sign,bookId);
    }

    @Override
    public Observable<BaseResult> bookAddFavorite(String uid, String sign, String bookId) {
        // Adds a book list to favourites.
        return getBookService().bookAddFavorite(uid,sign,bookId);
    }

    @Override
    public Observable<BaseResult> bookCancelFavorite(String uid, String sign, String bookId) {
        // Cancels that favourite.
        return getBookService().bookCancelFavorite(uid,sign,bookId);
    }

    @Override
    public Observable<BaseResult> bookShareOut(String uid, String sign, String bookId) {
        // Marks a book list as shared out.
        return getBookService().bookShareOut(uid,sign,bookId);
    }

    @Override
    public Observable<BaseResult> bookShareCancel(String uid, String sign, String bookId) {
        // Cancels the share.
        return getBookService().bookShareCancel(uid,sign,bookId);
    }

    @Override
    public Observable<FindConfigBean> config() {
        // The same result type as config2, but this one goes to the find host with no arguments,
        // while config2 goes to the base host with app id, version and channel.
        return getFindService().config();
    }

    @Override
    public Observable<FindConfigBean> config2(String appId, String appVersionName, String channel) {
        // Config with app id, version name and channel on the base host.
        return getBaseService().config2(appId, appVersionName, channel);
    }

    @Override
    public Observable<FindBean> getFindList(String uid, String sign, int pageNum, String cache) {
        // Find list, one page per call, with cache.
        return getFindService().getFindList(uid,sign,pageNum,cache);
    }

    @Override
    public Observable<BookListResult> bookUserCollect(String uid, String sign, int pageNum, int pageSize) {
        // Book lists the user collected.
        return getBookService().bookUserCollect(uid,sign,pageNum,pageSize);
    }
    @Override
    public Observable<BookListResult> bookUserCreate(String uid, String sign, int pageNum, int pageSize) {
        // Book lists the user created.
        return getBookService().bookUserCreate(uid,sign,pageNum,pageSize);
    }

    @Override
    public Observable<BookDetailResult> getBookUserDetailInfo(String uid, String sign, String bookId) {
        // Book detail as seen by the signed-in user.
        return getBookService().getBookUserDetailInfo(uid,sign,bookId);
    }

    @Override
    public Observable<BookComicListResult> getBookUserComicList(String bookId, int pageNum, int pageSize, String uid, String sign) {
        // bookId comes first and uid and sign last, unlike most signed calls here.
        return getBookService().getBookUserComicList(bookId,pageNum,pageSize,uid,sign);
    }

    @Override
    public Observable<Bean> addCollect(String uid, String sign, String collectId) {
        // The collect and like calls go to articleAdapter.
        return getArticleSetvice().addCollect(uid,sign,collectId);
    }

    @Override
    public Observable<Bean> cancelCollect(String uid, String sign, String collectId) {
        // Cancels a collect by id.
        return getArticleSetvice().cancelCollect(uid,sign,collectId);
    }

    @Override
    public Observable<List<LikeBean>> getLikeStatus(String uid, String sign) {
        // Like status for the user.
        return getArticleSetvice().getLikeStatus(uid,sign);
    }

    @Override
    public Observable<LikeCountBean> getLikeCount(String collectId) {
        // Like count for an item, with no user arguments.
        return getArticleSetvice().getLikeCount(collectId);
    }

    /**
     * Takes no cache argument and calls the V1 bottom-advert method on MkzBaseCall with gender and
     * version.
     */
    public Observable<List<ReadAdvert>> getReadBottomAdvert() {
        return MkzBaseCall.obtain().getReadBottomAdvertV1(String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    @Override
    public Observable<List<MkzTaskBean>> getTaskList(String uid, String sign) {
        // Task list on the task host.
        return getTaskService().getTaskList(uid,sign);
    }

    @Override
    public Observable<AdTaskInfo> getTaskInfo(String uid, String sign) {
        // Ad task info goes to the comic host, not the task host.
        return getComicService().getTaskInfo(uid,sign);
    }

    @Override
    public Observable<BaseResult> adCallback(String uid, String sign, String tid, String gold, String ticket){
        // gold and ticket are Strings passed through with the task id.
        return getComicService().adCallback(uid,sign,tid,gold,ticket);
    }

    @Override
    public Observable<BaseResult> adTaskCallback(String uid, String sign, String id) {
        // This ad callback goes to the base host, unlike adCallback on the comic host.
        return getBaseService().adTaskCallback(uid,sign,id);
    }

    @Override
    public Observable<List<PaymentMoney>> getGoldList(String uid, String sign) {
        // Gold price list for the user.
        return getMemberService().getGoldList(uid,sign);
    }


    @Override
    public Observable<List<VIPBean>> getVipList(String sign) {
        // Single-argument overload returning VIPBean items instead of VipPrice.
        return getMemberService().getVipList(sign);
    }

    @Override
    public Observable<BaseResult> task_award_taken(String uid, String sign, String taskId) {
        // Claims a task award by taskId on the task host.
        return getTaskService().task_award_taken(uid,sign,taskId);
    }

    @Override
    public Observable<AddressBean> getLocalAddress(String location, String output, String ak){
        // The only call on the map API client. location, output and ak go through unchanged, and
        // the Observable subscribes on the io pool set in buildOutService.
        return getOutService().getLocalAddress(location,output,ak);
    }

    @Override
    public Observable<BaseResult> appAppraise(String uid, String sign, String appId, String channel) {
            // App rating report on the base host.
            return getBaseService().appAppraise(uid,sign,appId,channel);
    }

    @Override
    public Observable<BaseResult> chapterDownloadAdd(String uid, String sign, String comicId, String chapterId) {
            // Records a chapter download.
            return getComicService().chapterDownloadAdd(uid,sign,comicId,chapterId);
    }

    @Override
    public Observable<List<InviteRecordBean>> getRecord(String uid, String sign) {
        // Invite records for the user.
        return getMemberService().getRecord(uid,sign);
    }

    @Override
    public Observable<InviteShareInfo> getInvitationConfig(){
        // Invite share config, no arguments.
        return getMemberService().getInvitationConfig();
    }

    @Override
    public Observable<List<DiscountBean>> getVipDiscountList(String uid, String sign) {
        // VIP discounts for the user.
        return getMemberService().getVipDiscountList(uid,sign);
    }

    @Override
    public Observable<List<DiscountBean>> getMonthTicketDiscountList(String uid, String sign) {
        // Month-ticket discounts for the user.
        return getMemberService().getMonthTicketDiscountList(uid,sign);
    }

    @Override
    public Observable<List<ExchangeBean>> getExchangeList(String uid, String sign, int pageNum, int pageSize) {
        // Paged exchange list.
        return getMemberService().getExchangeList(uid,sign,pageNum, pageSize);
    }

    @Override
    public Observable<CountResult> getVipDiscountCount(String uid, String sign) {
        // Count of VIP discounts.
        return getMemberService().getVipDiscountCount(uid,sign);
    }

    @Override
    public Observable<ReadCheckBean> readCheck(String uid, String sign, String comicId, String chapterId, @Query("type")String type, String pageId) {
        // type and pageId are forwarded with the ids to ask whether the page may be read.
        return getComicService().readCheck(uid,sign,comicId,chapterId,type,pageId);
    }

    /**
     * No cache argument; the MkzBaseCall advert pattern with gender and version read when called.
     */
    public Observable<List<Advert>> getFundAdvert() {
        return MkzBaseCall.obtain().getFundAdvert(String.valueOf(BaseLibConfig.gender),
                "104", BaseLibConfig.versionName);
    }

    @Override
    public Observable<VisitorAwardInfo> getVipAwardInfo(String uid, String sign) {
        // The only call on operateAdapter.
        return getOperateSetvice().getVipAwardInfo(uid,sign);
    }

    @Override
    public Observable<GoldTransferInfo> getGoldTransferInfo(String uid, String sign) {
        // Gold transfer info for the user.
        return getMemberService().getGoldTransferInfo(uid,sign);
    }

    @Override
    public Observable<BaseResult> goldTransfer(String uid, String sign, String touid, String amount) {
        // touid and amount go as Strings; this method does no check on them.
        return getMemberService().goldTransfer(uid,sign,touid,amount);
    }

    @Override
    public Observable<TaoBaoLocationBean> getTaobaoLocation() {
        // Location lookup on the base host, no arguments.
        return getBaseService().getTaobaoLocation();
    }

    @Override
    public Observable<BaseResult> reportPayLog(String uid, String sign) {
        // Pay log report with uid and sign.
        return getBaseService().reportPayLog(uid,sign);
    }

    @Override
    public Observable<BaseResult> cancellation(@Query("uid") String uid, @Query("sign") String sign) {
        // Account cancellation on the member host.
        return getMemberService().cancellation(uid,sign);
    }
}
