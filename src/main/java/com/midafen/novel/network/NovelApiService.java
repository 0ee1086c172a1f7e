package com.midafen.novel.network;

import com.midafen.novel.bean.AuthorInfoBean;
import com.midafen.google.bean.MkzGiftCountListResult;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelBeanNoCountResult;
import com.midafen.novel.bean.NovelBuyBean;
import com.midafen.novel.bean.NovelBuyChapterBean;
import com.midafen.novel.bean.NovelCategoryListBean;
import com.midafen.novel.bean.NovelChapterContent;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.bean.NovelCollectBean;
import com.midafen.novel.bean.NovelDiscountsBean;
import com.midafen.novel.bean.NovelFliterBean;
import com.midafen.novel.bean.NovelLabelBean;
import com.midafen.novel.bean.NovelRankBeanNoCountResult;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.bean.NovelRecomBean;
import com.midafen.novel.bean.NovelRelatedResult;
import com.midafen.novel.bean.NovelSearchResult;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.base.bean.ReadTicketCountResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 网络接口
 */
public interface NovelApiService {

    /**
     * 首页
     *
     * @return
     */
    @GET("recom/app/hot/")
    Observable<NovelRecomBean> getHotRecom(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Same request as the overload above plus a caller-chosen Cache-Control header, so each call
     * can decide whether a cached response is acceptable. Retrofit leaves the header out when the
     * value is null.
     */
    @GET("recom/app/hot/")
    Observable<NovelRecomBean> getHotRecom(@Header("Cache-Control") String cacheControl, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Sale recommendations, paged the same way as the hot list. The overload below adds the
     * caller-chosen Cache-Control header.
     */
    @GET("recom/app/sale/")
    Observable<NovelRecomBean> getSaleRecom4(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Only the header differs from the method above; keep the path and query names identical so
     * both variants return the same list.
     */
    @GET("recom/app/sale/")
    Observable<NovelRecomBean> getSaleRecom4(@Header("Cache-Control") String cacheControl, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Compiled recommendations, with the same paging parameters and the same header overload
     * pattern as the hot list.
     */
    @GET("recom/app/compile/")
    Observable<NovelRecomBean> getCompileRecom(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Header variant; a null value sends the same request as the plain overload above.
     */
    @GET("recom/app/compile/")
    Observable<NovelRecomBean> getCompileRecom(@Header("Cache-Control") String cacheControl, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Newest recommendations, with the same paging parameters and the same header overload pattern
     * as the hot list.
     */
    @GET("recom/app/new/")
    Observable<NovelRecomBean> getNewRecom(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Header variant; a null value sends the same request as the plain overload above.
     */
    @GET("recom/app/new/")
    Observable<NovelRecomBean> getNewRecom(@Header("Cache-Control") String cacheControl, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * The fixed filter values are part of the path, and Retrofit appends page_num and page_size
     * after them, e.g. ...&words_type=0&page_num=1&page_size=20. Changing a filter means editing
     * this path. getCategoryForFliter hits the same endpoint but takes the filters as a map. Only
     * a header variant exists, so callers must pass a Cache-Control value or null.
     */
    @GET("search/filter/?audience=0&charge_type=0&finish=0&order_type=4&theme_id=0&words_type=0")
    Observable<NovelRecomBean> getNearUpdate(@Header("Cache-Control") String cacheControl, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 详情
     */

    @GET("story/info/")
    Observable<NovelIntroBean> getNovelIntro(@Query("story_id") String storyId);

    /**
     * The argument is sent as author_id despite its name, so callers must pass the author's id,
     * not a story id.
     */
    @GET("author/info/")
    Observable<AuthorInfoBean> getNovelAuthorInfo(@Query("author_id") String story_id);

    /**
     * Separate request from story/info/; both are keyed by the same story id.
     */
    @GET("story/info/count/")
    Observable<NovelStatisticsBean> getNovelStatistics(@Query("story_id") String storyId);

    /**
     * Limited-time data for the story, keyed by story id like the other detail requests.
     */
    @GET("story/info/limit/")
    Observable<NovelDiscountsBean> getNovelLimitInfo(@Query("story_id") String storyId);

    /**
     * //获取章节列表
     */
    @GET("story/chapter/")
    Observable<List<NovelChapter>> getNovelChapters(@Query("story_id") String storyId, @Header("Cache-Control") String cacheControl);

    /**
     * 获取json中chapter_info
     *
     * @param chapterId
     * @return
     */
    @GET("chapter/info/")
    Observable<NovelChapterInfo> getNovelChapterInfo(@Query("chapter_id") String chapterId, @Query("story_id") String storyId);

    /**
     * 获取小说章节内容
     */
    @GET
    Observable<NovelChapterContent> getNovelChapterContent(@Url String url);


    /**
     * 更新小说章节下载情况
     */
    @FormUrlEncoded
    @POST("chapter/download/add/")
    Observable<BaseResult> novelChapterDownloadAdd(@Field("uid") String uid
            , @Field("sign") String sign, @Field("story_id") String storyId
            , @Field("chapter_id") String chapterId);


    /**
     * 买断章节
     *
     * @param storyId   故事ID
     * @param chapterId 章节ID
     * @param orderFee  买断所需要金币数
     * @param buyType   购买类型
     * @param uid       用户ID
     * @param sign      用户sign
     * @return 是否成功
     */
    @FormUrlEncoded
    @POST("chapter/buy/add/")
    Observable<BaseResult> novelChapterBuy(@Field("story_id") String storyId
            , @Field("chapter_id") String chapterId
            , @Field("order_fee") String orderFee
            , @Field("buy_type") String buyType
            , @Field("uid") String uid
            , @Field("sign") String sign);

    /**
     * 用阅读劵买断章节
     *
     * @param storyId   故事ID
     * @param chapterId 章节ID
     * @param uid       用户ID
     * @param sign      用户sign
     * @return 是否成功
     */
    @FormUrlEncoded
    @POST("chapter/exchange/add/")
    Observable<BaseResult> chapterExchangeByReadTicket(@Field("story_id") String storyId
            , @Field("chapter_id") String chapterId
            , @Field("coupon_id") String coupon_id
            , @Field("uid") String uid
            , @Field("sign") String sign);


    /**
     * 阅读章节
     *
     * @param storyId   故事ID
     * @param chapterId 章节ID
     * @param isVip     会员阅读
     * @param price     章节售价
     * @param uid       用户ID
     * @param sign      用户sign
     * @return 是否成功
     */
    @FormUrlEncoded
    @POST("chapter/read/add/")
    Observable<BaseResult> novelChapterReadAdd(@Field("story_id") String storyId
            , @Field("chapter_id") String chapterId
            , @Field("is_vip") String isVip
            , @Field("price") String price
            , @Field("uid") String uid
            , @Field("sign") String sign);

    /**
     * 阅读检查
     *
     * @param chapterId
     * @param storyId
     * @param uid
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("chapter/read/check/")
    Observable<NovelReadCheckBean> getNovelReadCheck(@Query("chapter_id") String chapterId
            , @Query("story_id") String storyId, @Query("uid") String uid
            , @Query("sign") String sign);


    /**
     * 获取阅读券数量
     *
     * @param storyId
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("coupon/count/")
    Observable<ReadTicketCountResult> getNovelReadTicketCount(@Query("story_id") String storyId, @Query("uid") String uid, @Query("sign") String sign);

    /**
     * 获取阅读券列表
     *
     * @param storyId
     * @param uid
     * @param page_num
     * @param page_size
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("coupon/")
    Observable<List<ReadTicket>> getNovelReadTicketList(@Query("story_id") String storyId, @Query("uid") String uid, @Query("page_num") String page_num, @Query("page_size") String page_size, @Query("sign") String sign);

    /**
     * 设置自动购买
     *
     * @param storyId
     * @param autoBuy 自动购买状态
     */
    @FormUrlEncoded
    @POST("story/autobuy/set/")
    Observable<BaseResult> setAutoBuyState(@Field("story_id") String storyId, @Field("auto_status") String autoBuy,
                                   @Field("uid") String uid, @Field("sign") String sign);


    /**
     * 获取章节购买记录, 用于设置付费章节购买状态
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/chapter/")
    Observable<List<NovelBuyChapterBean>> chapterUserBuy(@Query("story_id") String storyId, @Query("uid") String uid, @Query("sign") String sign);

    /**
     * 推荐小说列表
     *
     * @param page_num
     * @param page_size
     * @param story_id
     * @return
     */
    @GET("rengine/related/")
    Observable<NovelRecomBean> getNovelRecommend(@Query("page_num") int page_num, @Query("page_size") int page_size, @Query("story_id") String story_id);

    /**
     * 获取小说相关书籍更多 小说推荐
     *
     * @param page_num
     * @param page_size
     * @param story_id
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("rengine/related/")
    Observable<NovelRelatedResult> getRelatedRecomNovel(@Query("page_num") String page_num
            , @Query("page_size") String page_size, @Query("story_id") String story_id);

    /*---------------书架---------------*/

    /**
     * 获取小说购买记录数据
     *
     * @param uid
     * @param sign
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/story//")
    Observable<List<NovelBuyBean>> novelBuyList(@Query("uid") String uid, @Query("sign") String sign,
                                                @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 添加书架
     *
     * @param storyId
     * @param uid
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("collection/add/")
    Observable<BaseResult> addCollect(@Field("story_id") String storyId
            , @Field("uid") String uid, @Field("sign") String sign);

    /**
     * 删除书架 mkz
     *
     * @param storyIds
     * @param uid
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("collection/cancel/")
    Observable<BaseResult> cancelCollect(@Field("story_ids") String storyIds
            , @Field("uid") String uid, @Field("sign") String sign);

    /**
     * 更新小说最近阅读时间
     *
     * @param uid
     * @param sign
     * @param storyId
     * @return
     */
    @FormUrlEncoded
    @POST("story/look/set/")
    Observable<BaseResult> setNovelLookTime(@Field("uid") String uid, @Field("sign") String sign, @Field("story_id") String storyId);

    /*---------------共用---------------*/

    /**
     * 获取所有分类(包含分类id，名称，以及版权，长短篇，题材类型，状态，样式的筛选列表信息)
     *
     * @return
     */
    @GET("config/category/")
    Observable<List<NovelFliterBean>> getNovelFliterConfig();

    /**
     * 根据筛选获取小说列表信息
     *
     * @param page_num
     * @param page_size
     * @param map       关于分类的参数
     * @return
     */
    @GET("search/filter/")
    Observable<NovelCategoryListBean> getCategoryForFliter(@Query("page_num") int page_num, @Query("page_size") int page_size, @QueryMap Map<String, Integer> map);

    /**
     * 根据关键字获取小说搜索列表
     *
     * @param key
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("search/keyword/")
    Observable<NovelSearchResult> getSearchResultList(@Query("keyword") String key, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 搜索关键字热搜关键字列表
     *
     * @return
     */
    @GET("recom/search/app/")
    Observable<NovelBeanNoCountResult> getHotSearch();

    /**
     * 获取搜索列表右边推荐的列表
     *
     * @return
     */
    @GET("recom/search/app/")
    Observable<NovelRecomBean> getHotSearchRecom(@Header("Cache-Control") String cacheControl);

    /**
     * 搜索关键字上传服务器
     *
     * @param key
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("search/keyword/add/")
    Observable<BaseResult> searchKeyAdd(@Field("keyword") String key, @Field("status") String status);

    /*---------------打赏---------------*/

    /**
     * 打赏方式
     *
     * @param uid
     * @param sign
     * @param story_id
     * @param gift_id
     * @param gift_num
     * @param amount
     * @return
     */
    @FormUrlEncoded
    @POST("gift/play/add/")
    Observable<BaseResult> donateNovel(@Field("uid") String uid, @Field("sign") String sign, @Field("story_id") String story_id,
                                       @Field("gift_id") String gift_id, @Field("gift_num") int gift_num, @Field("amount") int amount);

    /**
     * 打赏显示数据
     *
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("gift/")
    Observable<MkzGiftCountListResult> giftList(@Query("page_num") int page_num, @Query("page_size") int page_size);

    /*---------------榜单---------------*/

    /**
     * 收藏榜
     *
     * @param tag
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/collection/")
    Observable<NovelRankBeanNoCountResult> getNovelRankCollectionList(@Query("type") int tag, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 收藏榜
     *
     * @param tag
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/collection/")
    Observable<NovelRankBeanNoCountResult> getNovelRankCollectionList(@Query("gender") int tag, @Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 人气榜
     *
     * @param tag
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/popular/")
    Observable<NovelRankBeanNoCountResult> getNovelRankPopularList(@Query("gender") int tag, @Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 打赏榜
     *
     * @param tag
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/gratuity")
    Observable<NovelRankBeanNoCountResult> getNovelRankRewardList(@Query("type") int tag, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 打赏榜
     *
     * @param tag
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/gratuity")
    Observable<NovelRankBeanNoCountResult> getNovelRankRewardList(@Query("gender") int tag, @Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 周票榜
     *
     * @param tag
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("top/ticket/")
    Observable<NovelRankBeanNoCountResult> getNovelRankTicketList(@Query("gender") int tag, @Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 热销榜
     *
     * @param type
     * @param page_num
     * @param page_size
     * @return
     */
    @GET("top/sale/")
    Observable<NovelRankBeanNoCountResult> getNovelRankSaleList(@Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * Unlike the collection, popular, reward and ticket lists, the sale list has no no-cache
     * header in either overload. A cached response may therefore come back, depending on the
     * client's cache setup. Here the first int goes out as gender, while the one-int overload
     * above sends its value as type.
     */
    @GET("top/sale/")
    Observable<NovelRankBeanNoCountResult> getNovelRankSaleList(@Query("gender") int tag, @Query("type") int type, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 用户漫画喜欢列表
     *
     * @param page_num
     * @param page_size
     * @param sign
     * @param uid
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("collection/")
    Observable<List<NovelCollectBean>> collectList(@Query("page_num") int page_num, @Query("page_size") int page_size,
                                                  @Query("sign") String sign, @Query("uid") String uid);

    /**
     * 获取用户的小说信息
     *
     * @param uid
     * @param story_id
     * @param sign
     * @return
     */
    @Headers("Cache-Control: no-cache")
    @GET("user/info/")
    Observable<MyNovelInfo> getMyNovelInfo(@Query("uid") String uid, @Query("story_id") String story_id, @Query("sign") String sign);

    /**
     * 添加月票票数
     *
     * @param uid      用户ID
     * @param sign     签名
     * @param story_id 小说id
     * @param amount   赠送次数
     * @return
     */
    @FormUrlEncoded
    @POST("vote/add/")
    Observable<BaseResult> addVote(@Field("uid") String uid, @Field("sign") String sign, @Field("story_id") String story_id, @Field("amount") int amount);

    /**
     * Unlike most paths here, this one has no trailing slash and is appended to the base URL as
     * written. Keep it relative with no leading slash, or Retrofit would resolve it against the
     * host root and drop the story/ prefix.
     */
    @GET("config/theme/v1")
    Observable<NovelLabelBean> getNovelLabels();
}
