/*
 * Reconciles locally cached comics with the server. Every cached comic is loaded from the
 * database, its detail counts are fetched, and the chapter size list for the current cache quality
 * is zipped with the server chapter list. Each comic and its merged chapters are then passed to
 * doCleanData on an io thread. doCleanData deletes cached chapters the server no longer lists,
 * resets chapters whose change time differs, adjusts the comic's counters and last-read chapter,
 * refreshes surviving chapter metadata, adds uncached server chapters and saves everything. A
 * SharedPreferences counter under PREF_KEY counts comics that lost or reset chapters;
 * getCleanCount reads it and resetCleanCount removes it.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.midafen.google.bean.ChapterSizeInfo;
import com.midafen.google.bean.ComicDetailCount;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 清除脏缓存工具类
 */
public final class DirtyCacheCleaner {

    /**
     * 该标记记录清理次数的本地储存key
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String PREF_KEY = "cache_comic_clean_count";

    /**
     * 避免实例化
     */
    private DirtyCacheCleaner(){}


    /**
     * 清除章节被关闭的漫画缓存数据
     * @param context   上下文对象
     */
    public static void cleanData(final Context context){

        // subscribeOn moves the whole chain onto Schedulers.io() and forEach subscribes at once,
        // so cleanData returns immediately. An error at any stage ends the stream in the empty
        // error action, and comics not yet handled are skipped.
        Observable.fromCallable(new Callable<List<ComicCacheBean>>() {
            @Override
            public List<ComicCacheBean> call() throws Exception {
                return CacheDataUtils.getAllComic();
            }
        }).flatMap(new Func1<List<ComicCacheBean>, Observable<ComicCacheBean>>() {

            @Override
            public Observable<ComicCacheBean> call(List<ComicCacheBean> comicCacheBeen) {

                // Emits the comics one by one so each gets its own requests; flatMap lets these
                // run concurrently, so results can reach doCleanData in any order.
                return Observable.from(comicCacheBeen);
            }
        }).flatMap(new Func1<ComicCacheBean, Observable<ComicCacheBean>>() {

            @Override
            public Observable<ComicCacheBean> call(final ComicCacheBean comicCacheBean) {

                return MkzRetrofit.getInstance(context)
                        .getComicDetailCountInfo(comicCacheBean.getComicId())
                        .map(new Func1<ComicDetailCount, ComicCacheBean>() {
                            @Override
                            public ComicCacheBean call(ComicDetailCount comicDetailCount) {

                                // The cached comic always ends up with the server's change time;
                                // the set is skipped only when both values are already equal and
                                // non-zero.
                                if (comicDetailCount.getChangeTime() == 0
                                        || comicCacheBean.getChangeTime() != comicDetailCount.getChangeTime()) {
                                    comicCacheBean.setChangeTime(comicDetailCount.getChangeTime());
                                }

                                return comicCacheBean;
                            }
                        });
            }
        }).flatMap(new Func1<ComicCacheBean, Observable<Pair<ComicCacheBean, List<ChapterInfo>>>>() {

            @Override
            public Observable<Pair<ComicCacheBean, List<ChapterInfo>>> call(final ComicCacheBean comicCacheBean) {

                // Read once per comic and used as the key under which each chapter's size is
                // stored; getChapterSizeInfo reads the same setting again for its request.
                final String quality = ReadSettingStore.getCacheQuality(context).getQualitySize();

                // zip emits only when both the size list and the chapter list have arrived; if
                // either request fails the whole stream errors.
                return Observable.zip(getChapterSizeInfo(context, comicCacheBean.getComicId()),
                        MkzRetrofit.getInstance(context)
                                .getChapterInfoList(comicCacheBean.getComicId(), NetAccessStrategy.NET),
                        new Func2<List<ChapterSizeInfo>, List<ChapterInfo>, List<ChapterInfo>>() {

                            @Override
                            public List<ChapterInfo> call(List<ChapterSizeInfo> sizeInfoList,
                                                          List<ChapterInfo> chapterInfoList) {
                                // Nested scan, sizes times chapters: every chapter whose id
                                // matches a size entry gets that size under the current quality,
                                // and chapters without a matching entry are left unchanged.
                                for (ChapterSizeInfo sizeInfo : sizeInfoList) {
                                    for (ChapterInfo chapterInfo : chapterInfoList) {
                                        if (chapterInfo.getChapterId().equals(sizeInfo.getChapterId())) {
                                            chapterInfo.setChapterSizeInfo(quality, sizeInfo.getSize());
                                        }
                                    }
                                }

                                return chapterInfoList;
                            }
                        }).map(new Func1<List<ChapterInfo>, Pair<ComicCacheBean, List<ChapterInfo>>>() {
                    @Override
                    public Pair<ComicCacheBean, List<ChapterInfo>> call(List<ChapterInfo> chapterInfoList) {
                        // Pairs the chapters with the comic they were fetched for, so doCleanData
                        // knows which cache entry to reconcile.
                        return new Pair<>(comicCacheBean, chapterInfoList);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).forEach(new Action1<Pair<ComicCacheBean, List<ChapterInfo>>>() {

            @Override
            public void call(Pair<ComicCacheBean, List<ChapterInfo>> comicInfo) {

                // Runs on the io thread, so all database and preference writes in doCleanData
                // happen off the main thread.
                doCleanData(context, comicInfo.first, comicInfo.second);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // ignore
            }
        });
    }


    /**
     * 获取对应清晰度的大小信息
     * @param context   上下文对象
     * @param comicId   漫画id
     */
    private static Observable<List<ChapterSizeInfo>> getChapterSizeInfo(Context context, String comicId) {

        String quality = ReadSettingStore.getCacheQuality(context).getQualitySize();

        // Turns the quality suffix into the width parameter, e.g. "!page-1200-x" sends "1200"; any
        // unlisted value falls back to "800".
        String size = "800";
        switch (quality) {
            case "!page-1000-x":
                size = "1000";
                break;
            case "!page-1200-x":
                size = "1200";
                break;
            case "!page-800-x":
            default:
                size = "800";
                break;
        }

        return MkzRetrofit.getInstance(context).getChapterSizeInfoList(comicId, size, NetAccessStrategy.NET);
    }

    /**
     * 清除服务器上章节被删除的对应缓存章节的信息
     * @param context   上下文对象
     * @param comic     漫画对象
     * @param list      章节列表
     */
    private static void doCleanData(Context context, ComicCacheBean comic, List<ChapterInfo> list){

        // Returns early on an empty server list, which would otherwise mark every cached chapter
        // as deleted.
        List<ChapterCacheInfo> cacheChapter = CacheDataUtils.getChapterInfo(comic);
        if (cacheChapter == null || cacheChapter.isEmpty() || list.isEmpty())
            return ;

        // Indexes server chapters by id; if an id repeats, the later entry wins.
        Map<String, ChapterInfo> map = new HashMap<>();
        for (ChapterInfo info : list)
            map.put(info.getChapterId(), info);

        boolean needDecCount = false;
        for (ChapterCacheInfo chapter : cacheChapter) {
            // remove instead of get, so after the loop the map holds only server chapters that
            // have no cached row.
            ChapterInfo info = map.remove(chapter.getChapterId());
            if (info == null) {
                //该章节已被删除
                CacheDataUtils.deleteChapterPage(chapter);
                CacheDataUtils.deleteComicChapter(chapter);

                // A deleted chapter that was last read clears the comic's last-read fields and its
                // read history.
                if (TextUtils.equals(chapter.getChapterId(), comic.getLastReadChapterId())) {
                    comic.setLastReadChapterId("");
                    comic.setLastReadChapterTitle("");
                    ReadSettingStore.removeHistory(context, comic.getComicId());
                }
                // 状态 50：已缓存完成
                if (chapter.getStatus() == 50) {
                    // Status 50 counts toward cachedChapter and any non-zero status toward
                    // totalChapter; a status-50 chapter lowers both by one, a status-0 chapter
                    // lowers neither.
                    comic.setCachedChapter(comic.getCachedChapter() - 1);
                }
                // 状态 0：未下载
                if (chapter.getStatus() != 0) {
                    comic.setTotalChapter(comic.getTotalChapter() - 1);
                }
                needDecCount = true;

            } else {
                //服务器有此章节，检验该章节的缓存是否有效
                if (chapter.getChangeTime() == 0 && chapter.getPageSize() == info.getPageSize()) {
                    //该章节是旧版本的缓存数据
                    chapter.setChangeTime(info.getChangeTime());

                } else if (chapter.getChangeTime() != info.getChangeTime()) {
                    //该章节被修改过，需要重新缓存

                    if (TextUtils.equals(chapter.getChapterId(), comic.getLastReadChapterId())) {
                        // Reached when change times differ, except the legacy case of a local time
                        // of 0 with an equal page size, which only adopts the server time.
                        // Counters drop as for a deletion, but the row is kept.
                        comic.setLastReadChapterId("");
                        comic.setLastReadChapterTitle("");
                        ReadSettingStore.removeHistory(context, comic.getComicId());
                    }
                    if (chapter.getStatus() == 50) {
                        comic.setCachedChapter(comic.getCachedChapter() - 1);
                    }
                    if (chapter.getStatus() != 0) {
                        comic.setTotalChapter(comic.getTotalChapter() - 1);
                    }

                    // Stores the server time so the next run sees this chapter as current.
                    chapter.setChangeTime(info.getChangeTime());

                    // Pages are removed, and cachedPage 0 with status 0 mark the chapter as not
                    // downloaded; the row stays in the cache list.
                    CacheDataUtils.deleteChapterPage(chapter);
                    chapter.setCachedPage(0);
                    chapter.setStatus(0);

                    needDecCount = true;
                }

                // The bought flag is only ever set here, never cleared.
                if (info.hasBought()) {
                    chapter.setHasBought();
                }

                // Metadata is refreshed from the server for every chapter the server still lists,
                // whichever branch ran above.
                chapter.setNumber(info.getNumber());
                chapter.setSort(info.getSort());
                chapter.setReadCount(info.getReadCount());
                chapter.setStartTime(info.getStartTime());
                chapter.setPrice(info.getPrice());
                chapter.setTitleAlias(info.getShowNumber());
                chapter.setTitle(info.getTitle());
                chapter.setCover(info.getCover());

                if (info.isVip())
                    chapter.setIsVip("1");

                // Persists the refreshed row, including any reset status and change time.
                CacheDataUtils.insertOrUpdate(chapter);
            }
        }

        // The early return guarantees at least one cached chapter; it supplies the uid, comic id
        // and image quality for new rows.
        ChapterCacheInfo first = cacheChapter.get(0);
        Set<String> keys = map.keySet();
        // The remaining keys are server chapters with no cached row; each is stored as a new row
        // built from the server info.
        for (String id : keys) {
            ChapterInfo info = map.get(id);
            CacheDataUtils.insertOrUpdate(ChapterCacheInfo.create(first.getUid(), first.getComicId(), info,
                    first.getImageQuality()));
        }

        // Saved even when no chapter changed, which also persists the change time set in
        // cleanData.
        CacheDataUtils.insertOrUpdate(comic);

        // Increments once per comic with at least one deleted or reset chapter, not once per
        // chapter; two such comics in one run add 2.
        if (needDecCount) {

            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
            // Starts from 0 when the key is absent.
            int count = sp.getInt(PREF_KEY, 0);
            count += 1;
            sp.edit().putInt(PREF_KEY, count).apply();
        }
    }


    /**
     * 获取清除缓存的次数
     */
    public static int getCleanCount(Context context) {
        // 0 when nothing has been counted or after resetCleanCount.
        return SharedPreferencesUtils.getSharedPreferences(context).getInt(PREF_KEY, 0);
    }

    /**
     * 重置清除缓存的次数
     */
    public static void resetCleanCount(Context context) {
        // Removing the key, rather than writing 0, makes later reads fall back to the default 0.
        SharedPreferencesUtils.getSharedPreferences(context).edit().remove(PREF_KEY).apply();
    }
}
