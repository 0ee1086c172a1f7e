/*
 * Reads and writes the local download cache, which is held in three greenDAO tables: comic rows
 * (ComicCacheBean), chapter rows (ChapterCacheInfo) and page rows (ChapterCachePage). Rows are
 * linked by comic id, and page rows also by chapter id. Each database access opens a session
 * through MkzDbHelper.createSession, and the class holds no fields, so no state carries over
 * between calls. Deleting a comic runs in a fixed order: first the cover image and comic row, then
 * each chapter's page images and page rows, and last the chapter rows, because the page cleanup
 * finds chapters by reading those rows. The code here only ever sets a chapter's bought flag, from
 * explicit calls or server chapter lists, and never clears it.
 */
package com.midafen.google.business.cache.data;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.github.mivaza.cache.MkzDiskCache;
import com.google.gson.Gson;
import com.midafen.google.business.read.ComicUtils;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.dao.ChapterCacheInfoDao;
import com.solmetec.library.dao.ChapterCachePageDao;
import com.solmetec.library.dao.ComicCacheBeanDao;
import com.solmetec.library.dao.DaoSession;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ChapterCachePage;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDbHelper;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class CacheDataUtils {


    private CacheDataUtils() {
    }

    /**
     * Returns the current user's uid, or the literal "visitor" when it is null or empty, so the
     * result is never empty.
     */
    private static String getUserCacheUid() {

        String uid = UserManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "visitor";
        }

        return uid;
    }


    /**
     * Loads every comic row just to test for emptiness; true when at least one row exists,
     * whatever its status.
     */
    public static boolean hasCacheData(){
        List<ComicCacheBean> list = MkzDbHelper.createSession()
                .getComicCacheBeanDao()
                .queryBuilder()
                .list();
        return !CollectionUtils.isEmpty(list);
    }
    /**
     * 获取所有已经缓存的漫画
     *
     */
    public static List<ComicCacheBean> getAllComic() {

        // Newest CacheTime first; unlike getCacheList, no status filter is applied.
        List<ComicCacheBean> dataList = MkzDbHelper.createSession()
                .getComicCacheBeanDao()
                .queryBuilder()
                .orderDesc(ComicCacheBeanDao.Properties.CacheTime)
                .build()
                .list();
        if (CollectionUtils.isNotEmpty(dataList)) {
            try {

                // The rows are serialized to JSON, passed through StringUtils.getSystemText and
                // parsed back. On success the returned objects are new instances, not the entities
                // the session handed out. The list from Arrays.asList is fixed-size, so add or
                // remove throws UnsupportedOperationException.
                String json = new Gson().toJson(dataList);
                String trans_json = StringUtils.getSystemText(json);
                dataList = Arrays.asList(new Gson().fromJson(trans_json, ComicCacheBean[].class));
            } catch (Exception e) {
                Ln.d("DataOpt", "多语言转换异常:" + e.getMessage());
            }
            return dataList;
        }

        // An empty result is returned as-is, skipping the round trip.
        return dataList;
    }

    /**
     * 获取所有缓存漫画
     *
     */

    public static List<ComicCacheBean> getCacheList() {
        QueryBuilder<ComicCacheBean> queryBuilder = MkzDbHelper.createSession()
                .getComicCacheBeanDao()
                .queryBuilder();

        // Skips rows whose CacheStatus is 40 and sorts newest CacheTime first; the query result is
        // returned directly, without the text round trip of getAllComic.
        queryBuilder.where(ComicCacheBeanDao.Properties.CacheStatus.notEq(40));
        queryBuilder.orderDesc(ComicCacheBeanDao.Properties.CacheTime);
        return queryBuilder.list();
    }

    /**
     * 按照漫画ID查询
     *
     */

    public static ComicCacheBean getComicBean(String comicId) {

        // If several rows match, the first returned by the query wins; null when none match.
        // query(String) does the same lookup.
        List<ComicCacheBean> list = MkzDbHelper.createSession()
                .getComicCacheBeanDao()
                .queryBuilder()
                .where(ComicCacheBeanDao.Properties.ComicId.eq(comicId))
                .list();
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存阅读记录
     *
     */

    public static boolean saveReadHistory(ComicBean dataInMain, ChapterInfo chapterD, String number, long chapterTime) {
        // Only updates an existing cached comic: with no row for this comic id nothing is saved
        // and false is returned.
        ComicCacheBean dataRecord = getComicBean(dataInMain.getComicId());
        if (dataRecord == null) {
            return false;

        }
        dataRecord.setLastReadChapterId(chapterD.getChapterId());
        // The chapter's show number, not its title, is stored as the last-read title.
        dataRecord.setLastReadChapterTitle(chapterD.getShowNumber());
        dataRecord.setChapterNum(number);
        dataRecord.setReadTime(chapterTime);
        // insertOrUpdate may also raise the stored total chapter count before saving.
        return insertOrUpdate(dataRecord);
    }

    /**
     * Saves the row as given, skipping insertOrUpdate's guard against a shrinking total chapter
     * count. greenDAO's save inserts when the key is null and updates otherwise. Returns false
     * only on SQLiteException.
     */
    public static boolean insertOrUpdateAfterDelect(ComicCacheBean data) {

        ComicCacheBeanDao cacheBeanDao = MkzDbHelper.createSession()
                .getComicCacheBeanDao();
        try {
            cacheBeanDao.saveInTx(data);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 更新或者插入缓存漫画
     *
     */

    public static boolean insertOrUpdate(ComicCacheBean data) {


        // Compares against every cached comic, loaded through getAllComic, so each save reads the
        // whole table and runs its text round trip.
        List<ComicCacheBean> dataList = CacheDataUtils.getAllComic();
        //防止章节减少
        for (ComicCacheBean item : dataList) {
            // Example: stored total 120 and incoming 100 → the incoming bean is changed to 120
            // before saving; incoming 130 stays 130. The caller's object is modified in place.
            if (item.getComicId().equals(data.getComicId()) && item.getTotalChapter() > data.getTotalChapter()) {
                data.setTotalChapter(item.getTotalChapter());
            }
        }

        ComicCacheBeanDao cacheBeanDao = MkzDbHelper.createSession()
                .getComicCacheBeanDao();
        try {
            // Returns false only on SQLiteException; other exceptions propagate to the caller.
            cacheBeanDao.saveInTx(data);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 查询指定漫画
     *
     */

    public static ComicCacheBean query(String comicId) {
        // Same lookup as getComicBean: the first matching row, or null.
        QueryBuilder qb = MkzDbHelper.createSession().getComicCacheBeanDao().queryBuilder();
        qb.where(ComicCacheBeanDao.Properties.ComicId.eq(comicId));
        List<ComicCacheBean> list = qb.list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除缓存漫画
     *
     */

    public static void delete(ComicCacheBean data) {
        // 删除本地漫画封面图片
        String icon = data.getCover();
        // The cover's disk-cache entry is keyed by the URL that ImageQualityUtil builds from the
        // cover and this suffix. When MkzDiskCache.get(2) yields null, the image step is skipped
        // but the rows are still deleted.
        String coverSd = ImageQualityUtil.getQualityUrl(icon, "!cover-200-x");
        MkzDiskCache mkzDiskCache = MkzDiskCache.get(2);
        if(mkzDiskCache != null) {
            mkzDiskCache.delete(new GlideUrl(coverSd));
        }

        ComicCacheBeanDao cacheBeanDao = MkzDbHelper.createSession()
                .getComicCacheBeanDao();
        cacheBeanDao.deleteInTx(data);


        // Chapter rows are read before deleteComicChapter removes them. Reversing these steps
        // would leave every chapter's page rows and images behind, because this lookup would then
        // return nothing.
        List<ChapterCacheInfo> chapterCacheInfos = getChapterInfo(data);
        if (chapterCacheInfos != null) {
            for (ChapterCacheInfo info : chapterCacheInfos) {
                deleteChapterPage(info);
            }
        }
        deleteComicChapter(data);
    }

    /**
     * 保存已购买状态
     *
     */

    public static void saveBuyStatus(String comicId, String chapterId) {
        // No-op when no chapter row exists for this pair; otherwise the row is flagged bought and
        // saved, reusing its id.
        ChapterCacheInfo info = query(comicId, chapterId);
        if (info != null) {
            info.setHasBought();
            insertOrUpdate(info);
        }
    }

    /**
     * 根据漫画ID查询章节缓存信息
     *
     */

    public static List<ChapterCacheInfo> getChapterInfo(String comicId) {
        // A null or empty id returns an immutable empty list without touching the database.
        if (TextUtils.isEmpty(comicId)) {
            return Collections.emptyList();
        }
        QueryBuilder qb = MkzDbHelper.createSession()
                .getChapterCacheInfoDao()
                .queryBuilder();
        qb.where(ChapterCacheInfoDao.Properties.ComicId.eq(comicId));
        // Chapters come back ordered by Number, then Sort, then ChapterId, all ascending;
        // getCachableChapter uses the same order.
        qb.orderAsc(ChapterCacheInfoDao.Properties.Number).orderAsc(ChapterCacheInfoDao.Properties.Sort).orderAsc(ChapterCacheInfoDao.Properties.ChapterId);
        return qb.list();
    }

    /**
     * 根据漫画ID查询章节信息
     *
     */

    public static List<ChapterInfo> getReadChapterInfo(String comicId) {
        // Copies each row into a plain ChapterInfo, keeping the chapter order of getChapterInfo.
        return convertChapterInfoList(getChapterInfo(comicId));
    }

    /**
     * Only the thirteen listed fields are copied, and any other ChapterInfo fields keep their
     * defaults. The input must not be null.
     */
    private static List<ChapterInfo> convertChapterInfoList(List<ChapterCacheInfo> chapterCacheInfos) {
        List<ChapterInfo> list = new ArrayList<>();
        for (ChapterCacheInfo item : chapterCacheInfos) {
            ChapterInfo chapterInfo = new ChapterInfo();
            chapterInfo.setChapterId(item.getChapterId());
            chapterInfo.setNumber(item.getNumber());
            chapterInfo.setSort(item.getSort());
            chapterInfo.setTitle(item.getTitle());
            chapterInfo.setTitleAlias(item.getTitleAlias());
            chapterInfo.setCover(item.getCover());
            chapterInfo.setIsVip(item.getIsVip());
            chapterInfo.setPrice(item.getPrice());
            chapterInfo.setReadCount(item.getReadCount());
            chapterInfo.setStartTime(item.getStartTime());
            chapterInfo.setIsTheater(item.getIsTheater());
            chapterInfo.setBuyStatus(item.getBuyStatus());
            chapterInfo.setRead(item.isRead());
            list.add(chapterInfo);
        }
        return list;
    }


    /**
     * 得到可下载的章节列表
     *
     */

    public static List<ChapterCacheInfo> getCachableChapter(ComicCacheBean data) {
        QueryBuilder qb = MkzDbHelper.createSession()
                .getChapterCacheInfoDao()
                .queryBuilder();
        // Chapters of this comic whose Status is not 0, in the same order as getChapterInfo.
        qb.where(ChapterCacheInfoDao.Properties.ComicId.eq(data.getComicId()), ChapterCacheInfoDao.Properties.Status.notEq(0));
        qb.orderAsc(ChapterCacheInfoDao.Properties.Number).orderAsc(ChapterCacheInfoDao.Properties.Sort).orderAsc(ChapterCacheInfoDao.Properties.ChapterId);
        return qb.list();
    }

    /**
     * 根据漫画ID查询章节缓存信息
     *
     */

    public static List<ChapterCacheInfo> getChapterInfo(ComicCacheBean data) {
        // Delegates by comic id, so an empty id yields an empty list.
        return getChapterInfo(data.getComicId());
    }

    /**
     * 根据漫画ID和章节ID查询章节缓存信息
     *
     */

    public static ChapterCacheInfo query(ComicCacheBean data, String chapterId) {
        return query(data.getComicId(), chapterId);
    }

    /**
     * 根据漫画ID和章节ID查询章节缓存信息
     *
     */

    public static ChapterCacheInfo query(String comicId, String chapterId) {
        QueryBuilder qb = MkzDbHelper.createSession()
                .getChapterCacheInfoDao().queryBuilder();
        // Returns the first row matching both ids, or null.
        qb.where(ChapterCacheInfoDao.Properties.ComicId.eq(comicId), ChapterCacheInfoDao.Properties.ChapterId.eq(chapterId));
        List<ChapterCacheInfo> list = qb.list();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 更新或者插入章节缓存信息
     *
     */

    public static boolean insertOrUpdate(ChapterCacheInfo info) {
        // A bean without a primary key takes the key of any stored row with the same comic and
        // chapter id. Save then updates that row instead of inserting a second one.
        if (info.getId() == null) {
            ChapterCacheInfo savedInfo = query(info.getComicId(), info.getChapterId());
            if (savedInfo != null) {
                info.setId(savedInfo.getId());
            }
        }

        ChapterCacheInfoDao chapterCacheInfoDao = MkzDbHelper.createSession()
                .getChapterCacheInfoDao();
        try {
            chapterCacheInfoDao.saveInTx(info);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 更新或者插入批量章节缓存信息
     *
     */

    public static boolean bulkInsertOrUpdate(List<ChapterCacheInfo> info) {
        // Unlike the single-row insertOrUpdate, no id lookup is done, so entries without a key are
        // inserted as new rows. All entries are written in one transaction; returns false on
        // SQLiteException.
        ChapterCacheInfoDao chapterCacheInfoDao = MkzDbHelper.createSession()
                .getChapterCacheInfoDao();
        try {
            chapterCacheInfoDao.saveInTx(info);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Deletes all chapter rows of the comic in one statement. The delete query leaves
     * already-loaded entities in the session's identity scope, so the session is cleared
     * afterwards to drop them.
     */
    public static void deleteComicChapter(ComicCacheBean comicCache) {
        DaoSession session = MkzDbHelper.createSession();
        ChapterCacheInfoDao chapterCacheInfoDao = session.getChapterCacheInfoDao();
        QueryBuilder<ChapterCacheInfo> builder = chapterCacheInfoDao.queryBuilder();
        builder.where(ChapterCacheInfoDao.Properties.ComicId.eq(comicCache.getComicId()));
        DeleteQuery<ChapterCacheInfo> tableDeleteQuery = builder.buildDelete();
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
        session.clear();
    }

    /**
     * 删除章节缓存
     *
     */
    public static void deleteComicChapter(ChapterCacheInfo info) {
        // Deletes a single chapter row by its key; its pages and images are left untouched.
        ChapterCacheInfoDao chapterCacheInfoDao = MkzDbHelper.createSession()
                .getChapterCacheInfoDao();
        chapterCacheInfoDao.deleteInTx(info);
    }

    /**
     * 判断是否被其他用户缓存过该章节
     *
     */
    private static boolean isCachedByAnyUser(ChapterCacheInfo info) {

        // True when at least one row for this comic and chapter has Status 50; the check loads the
        // matching rows and counts them.
        QueryBuilder qb = MkzDbHelper.createSession()
                .getChapterCacheInfoDao()
                .queryBuilder();
        qb.where(ChapterCacheInfoDao.Properties.ComicId.eq(info.getComicId()), ChapterCacheInfoDao.Properties.ChapterId.eq(info.getChapterId()), ChapterCacheInfoDao.Properties.Status.eq(50));

        return qb.list().size() >= 1;
    }

    /**
     * 删除某章节图片缓存
     *
     */

    public static void deleteChapterPage(ChapterCacheInfo info) {
        // Page rows are read first so their image keys are known before the rows are deleted.
        List<ChapterCachePage> pages = getChapterPage(info);
        MkzDiskCache mkzDiskCache = MkzDiskCache.get(2);
        if (pages != null && mkzDiskCache != null) {
            for (ChapterCachePage page : pages) {
                //删除章节图片缓存
                String quality = ImageQualityUtil.getQualityUrl(page.getImage(), page.getImageQuality());
                mkzDiskCache.delete(new GlideUrl(quality));
            }
        }
        // Bulk-deletes the chapter's page rows, then clears the session for the same reason as in
        // deleteComicChapter(ComicCacheBean).
        DaoSession session = MkzDbHelper.createSession();
        ChapterCachePageDao chapterCachePageDao = session.getChapterCachePageDao();
        QueryBuilder<ChapterCachePage> builder = chapterCachePageDao.queryBuilder();
        builder.where(ChapterCachePageDao.Properties.ComicId.eq(info.getComicId()), ChapterCachePageDao.Properties.ChapterId.eq(info.getChapterId()));
        DeleteQuery<ChapterCachePage> tableDeleteQuery = builder.buildDelete();
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
        session.clear();
    }

    /**
     * 根据章节缓存信息查询章节页缓存信息
     *
     */

    public static List<ChapterCachePage> getChapterPage(ChapterCacheInfo info) {
        return getChapterPage(info.getComicId(), info.getChapterId());
    }

    /**
     * 根据漫画ID和章节ID查询章节页缓存信息
     *
     */

    public static List<ChapterCachePage> getChapterPage(String comicId, String chapterId) {
        QueryBuilder qb = MkzDbHelper.createSession()
                .getChapterCachePageDao().queryBuilder();
        // No ordering is applied, so pages come back in whatever order the database returns.
        qb.where(ChapterCachePageDao.Properties.ComicId.eq(comicId), ChapterCachePageDao.Properties.ChapterId.eq(chapterId));
        return qb.list();
    }

    public static List<ChapterPage> getReadChapterPageList(ChapterCacheInfo info) {
        return convertReadChapterPage(getChapterPage(info));
    }

    /**
     * Copies page id, image and quality. chapterId is set only when non-null, so a null keeps
     * ChapterPage's default.
     */
    private static List<ChapterPage> convertReadChapterPage(List<ChapterCachePage> chapterCachePageList) {
        List<ChapterPage> chapterPageList = new ArrayList<>();
        for (ChapterCachePage item : chapterCachePageList) {
            ChapterPage chapterPage = new ChapterPage();
            String chapterId = item.getChapterId();
            if (chapterId != null) {
                chapterPage.setChapterId(chapterId);
            }
            chapterPage.setPageId(item.getPageId());
            chapterPage.setImage(item.getImage());
            chapterPage.setImageQuality(item.getImageQuality());
            chapterPageList.add(chapterPage);
        }
        return chapterPageList;
    }


    /**
     * 更新或者插入章节页缓存信息
     *
     */

    public static boolean insertOrUpdate(ChapterCachePage data) {
        ChapterCachePageDao pageDao = MkzDbHelper.createSession()
                .getChapterCachePageDao();
        try {
            // Single-row save outside a transaction: inserts when the key is null and updates
            // otherwise; returns false on SQLiteException.
            pageDao.save(data);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 批量更新或者插入章节页缓存信息
     *
     */

    public static boolean insertOrUpdate(List<ChapterCachePage> data) {
        ChapterCachePageDao pageDao = MkzDbHelper.createSession()
                .getChapterCachePageDao();
        try {
            // Saves the whole list in one transaction; returns false on SQLiteException.
            pageDao.saveInTx(data);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }


    /**
     * 同步购买信息
     */
    public static void syncBuyStatus(Context context) {
        // Visitors are skipped entirely.
        if (UserManager.getInstance().isVisitor()) {
            return;
        }
        List<ComicCacheBean> allComic = getAllComic();
        if (allComic != null && !allComic.isEmpty()) {
            for (final ComicCacheBean bean : allComic) {
                // Sends one network request per cached comic on the io scheduler and returns
                // before any response arrives. No observeOn is set here, so the save runs on the
                // emitting thread, not the caller's.
                ComicUtils.getChapterList(context, bean.getComicId(), NetAccessStrategy.NET, null)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<ChapterInfo>>() {
                            @Override
                            public void call(List<ChapterInfo> list) {
                                CacheDataUtils.syncBuyStatus(bean.getComicId(), list);
                            }
                        }, new Action1<Throwable>() {
                            // Request errors are swallowed, so a failed comic simply stays
                            // unsynced until the next call.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        }
    }

    /**
     * Example: the server marks chapters a and b bought, and the cached rows are a (bought), b and
     * c (not) → only b is flagged and saved. Flags are only added, never cleared. Nothing happens
     * when either list is empty or no chapter is bought.
     */
    public static void syncBuyStatus(String comicId, List<ChapterInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<ChapterCacheInfo> chapterCacheInfos = CacheDataUtils.getChapterInfo(comicId);
        if (chapterCacheInfos == null || chapterCacheInfos.isEmpty()) {
            return;
        }
        HashSet<String> boughtChapterIds = new HashSet<>();
        for (ChapterInfo chapterInfo : list) {
            if (chapterInfo.hasBought()) {
                boughtChapterIds.add(chapterInfo.getChapterId());
            }
        }
        if (boughtChapterIds.isEmpty()) {
            return;
        }
        for (ChapterCacheInfo cacheInfo : chapterCacheInfos) {
            if (boughtChapterIds.contains(cacheInfo.getChapterId())
                    && !cacheInfo.hasBought()) {
                // Each changed row is saved separately through insertOrUpdate, which reuses the
                // row's id.
                cacheInfo.setHasBought();
                CacheDataUtils.insertOrUpdate(cacheInfo);
            }
        }
    }

}
