/*
 * Loads and submits reader data for one comic through the app's Retrofit client, with the comic id
 * bound at construction so callers pass only chapter ids. Page lists come from the offline chapter
 * cache when a chapter is fully stored there, and otherwise from the network, where each page is
 * then stamped with the current image quality and its chapter id. Purchases, auto-buy, ticket
 * exchange and read checks send the user's uid and sign, and buyChapter and readCheck switch to
 * visitor credentials when the uid is empty. Chapter lists are delegated to ComicUtils unless a
 * locally cached list can be used.
 */
package com.midafen.google.business.read;

import android.content.Context;

import com.midafen.google.bean.ChapterBuyResult;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ReadCheckBean;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

import rx.Observable;
import rx.functions.Func1;

public class ReadModel implements ReadContract.Model {

    private Context context;
    private String comicId;
    /**
     * Captured once at construction, but uid and sign are read from it on every call, so each
     * request sends the credentials current at that moment.
     */
    private UserManager userManager;

    public ReadModel(Context context, String comicId) {
        this.context = context;
        this.comicId = comicId;
        userManager = UserManager.getInstance();
    }


    @Override
    public Observable<ChapterBuyResult> buyChapter(String chapterId, int buyType, boolean isAutomatic, int goldNum) {
        // An empty uid means no logged-in account, so the visitor uid and sign are sent instead;
        // the auto-buy flag goes out as 1 or 0 in both branches.
        if (StringUtils.isEmpty(userManager.getUid())) {
            return MkzRetrofit.getInstance(context)
                    .buyChapter(UserManager.getVisitorUid(), UserManager.getVisitorSign(),
                            comicId, chapterId, buyType, isAutomatic ? 1 : 0, goldNum);
        } else {
            return MkzRetrofit.getInstance(context)
                    .buyChapter(userManager.getUid(), userManager.getSign(), comicId, chapterId, buyType, isAutomatic ? 1 : 0, goldNum);
        }

    }

    @Override
    public Observable<BaseResult> setAutoBuy(boolean isAutoBuy) {
        return MkzRetrofit.getInstance(context)
                .setAutoBuy(userManager.getUid(), userManager.getSign(), comicId, isAutoBuy ? "1" : "0");
    }

    @Override
    public Observable<List<ChapterPage>> getFreePageList(final String chapterId, Map<String, String> clientIdsMap) {
        Ln.d("getFreePageList = " + chapterId);
        ChapterCacheInfo info = CacheDataUtils.query(comicId, chapterId);
        // 50: 章节已缓存完成
        if (info != null && info.getStatus() == 50) {
            // Cached pages are returned as stored and skip the quality and chapter-id stamping
            // done on the network path below.
            return Observable.just(CacheDataUtils.getReadChapterPageList(info));
        }
        boolean netavailable = NetworkUtils.isNetworkAvailable(context);
        String mode = NetAccessStrategy.NET_MAX;
        String cacheControl = new CacheControl.Builder().maxAge(10, TimeUnit.MILLISECONDS).build().toString();//这里设置为10毫秒，表示必须联网获取
        if(!netavailable){
            mode = NetAccessStrategy.FORCE_CACHE;
        }


        // Online, the 10 ms max-age header is sent; offline, the request is forced to the HTTP
        // cache, so mode only matters when there is no connection.
        Observable<List<ChapterPage>> ob = MkzRetrofit.getInstance(context)
                .getChapterContent(comicId, chapterId, clientIdsMap, netavailable ? cacheControl : mode);

        // Stamping runs on each emitted list, and a null or empty list passes through unchanged.
        // The quality is read once per list, so every page of the chapter gets the same size.
        return ob.map(new Func1<List<ChapterPage>, List<ChapterPage>>() {
            @Override
            public List<ChapterPage> call(List<ChapterPage> chapterPages) {
                if (!CollectionUtils.isEmpty(chapterPages)) {
                    String quality = ReadSettingStore.getReadQuality(context).getQualitySize();
                    for (ChapterPage page : chapterPages) {
                        page.setImageQuality(quality);
                        page.setChapterId(chapterId);
                    }
                }
                return chapterPages;
            }
        });
    }

    @Override
    public Observable<ChapterStatusInfo> getChapterStatusInfo(String chapterId) {
        return MkzRetrofit.getInstance(context).getChapterStatusInfo(comicId, chapterId);
    }

    @Override
    public Observable<List<ChapterPage>> getFeePageList(final String chapterId, String mode, Map<String, String> clientIdsMap) {
        ChapterCacheInfo info = CacheDataUtils.query(comicId, chapterId);
        // 50: 章节已缓存完成
        if (info != null && info.getStatus() == 50) {
            return Observable.just(CacheDataUtils.getReadChapterPageList(info));
        }
        // Unlike getFreePageList, the network request here always uses NET_MAX, whether or not a
        // connection is available.
        Observable<List<ChapterPage>> ob = MkzRetrofit.getInstance(context)
                .getChapterContent(comicId, chapterId, clientIdsMap, NetAccessStrategy.NET_MAX);

        return ob.map(new Func1<List<ChapterPage>, List<ChapterPage>>() {
            @Override
            public List<ChapterPage> call(List<ChapterPage> chapterPages) {
                if (!CollectionUtils.isEmpty(chapterPages)) {
                    String quality = ReadSettingStore.getReadQuality(context).getQualitySize();
                    for (ChapterPage page : chapterPages) {
                        page.setImageQuality(quality);
                        page.setChapterId(chapterId);
                    }
                }
                return chapterPages;
            }
        });
    }

    @Override
    public Observable<ComicBeanNoCountResult> getRecommendList() {
        // Requests the first page of ten related comics with the NET_ONE_HOUR strategy.
        return MkzRetrofit.getInstance(context).getComicRelatedList(comicId, 1, 10, NetAccessStrategy.NET_ONE_HOUR);
    }

    @Override
    public Observable<List<ChapterInfo>> getChapterList(boolean isFromNet, ComicBean comicBean) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(BaseApplication.getInstance());
        //如果网络不可用，直接获取缓存
        String mode = isNetworkAvailable ? NetAccessStrategy.getRequestNetHeader(0, 86400) :
                NetAccessStrategy.FORCE_CACHE;
        // Example: isFromNet true while offline skips this branch and returns the cached list; if
        // that cache is empty, ComicUtils is called with FORCE_CACHE. A cached list is returned as
        // stored, without the read and bought flags that ComicUtils merges in.
        if (isFromNet && isNetworkAvailable) { //如果有网络的话，直接从网络获取
            return ComicUtils.getChapterList(context, comicId, mode, comicBean);
        } else {
            List<ChapterInfo> chapterInfoList = CacheDataUtils.getReadChapterInfo(comicId);
            if (CollectionUtils.isEmpty(chapterInfoList)) {
                //缓存没数据重新网络获取
                return ComicUtils.getChapterList(context, comicId, mode, comicBean);
            } else {
                return Observable.just(chapterInfoList);
            }
        }
    }

    @Override
    public void saveChangeChapterBuyStatus() {
        // Always stores false for this comic.
        ReadSettingStore.changeChapterBuyStatus(context, comicId, false);
    }

    @Override
    public Observable<BaseResult> exchangeChapterByReadTicket(ChapterPage chapterInfo, String ticketId, String ticketNum) {
        // Sends the account credentials as they are, with no visitor fallback; the ticket number
        // comes before the ticket id in the request arguments.
        return MkzRetrofit.getInstance(context).exchangeChapterByReadTicket(userManager.getUid(), userManager.getSign(), ticketNum, ticketId, chapterInfo.getChapterId());
    }

    @Override
    public Observable<List<ReadAdvert>> getReadBottomAdvert() {
        return MkzRetrofit.getInstance(context).getReadBottomAdvert();
    }

    @Override
    public Observable<ReadCheckBean> readCheck(String chapterId, String pageType) {
        String mode = NetworkUtils.isNetworkAvailable(BaseApplication.getInstance()) ? NetAccessStrategy.getRequestNetHeader(0, 86400) :
                NetAccessStrategy.FORCE_CACHE;
        // Same visitor fallback as buyChapter. Here the sign is passed before the uid, and the
        // fixed "1" and the chosen mode are passed through unchanged.
        if (StringUtils.isEmpty(userManager.getUid())) {
            return MkzRetrofit.getInstance(context).readCheck(chapterId, pageType,
                    UserManager.getVisitorSign(), UserManager.getVisitorUid(),
                    "1", mode);
        } else {
            return MkzRetrofit.getInstance(context).readCheck(chapterId, pageType,
                    userManager.getSign(), userManager.getUid(), "1", mode);
        }
    }
}
