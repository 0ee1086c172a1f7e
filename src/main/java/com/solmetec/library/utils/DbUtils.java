/*
 * Reads and writes the greenDAO tables that track downloaded novels: one record per story in
 * NovelCacheBean, and one record per story and chapter in NovelChapterCacheInfo. Every method gets
 * its session from MkzDbHelper.createSession() and holds no state of its own. Single-record saves
 * first look up an existing row by key and reuse its id, so the save updates that row instead of
 * adding a duplicate. Chapter queries filter by story id and cache status and sort by chapter
 * Number. Memory totals use raw SQL sums, and clearing a novel deletes its record and then its
 * chapter rows.
 */
package com.solmetec.library.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.solmetec.library.dao.DaoSession;
import com.solmetec.library.dao.NovelCacheBeanDao;
import com.solmetec.library.dao.NovelChapterCacheInfoDao;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class DbUtils {
    /*
    插入或替换小说缓存信息
     */
    public static boolean insertOrUpdate(NovelCacheBean bean){
        // Only when the id is null, copy the id of the first row with the same story id, so that
        // saveInTx, which inserts on a null key and updates otherwise, overwrites that row.
        if (bean.getId() == null) {
            NovelCacheBean temp = query(bean.getStory_id());
            if (temp != null) {
                bean.setId(temp.getId());
            }
        }
        NovelCacheBeanDao novelCacheBeanDao = MkzDbHelper.createSession().getNovelCacheBeanDao();
        try{
            novelCacheBeanDao.saveInTx(bean);
            return true;
        }catch (SQLiteException e){
            return false;
        }
    }

    /*
    单章插入或更新小说章节缓存数据信息
     */
    public static boolean insertOrUpdate(NovelChapterCacheInfo novelChapterCacheInfo){
        // Same id reuse as for the novel record, but the match needs both story id and chapter id.
        if (novelChapterCacheInfo.getId() == null) {
            NovelChapterCacheInfo temp = query(novelChapterCacheInfo.getStory_id(),
                    novelChapterCacheInfo.getChapter_id());
            if (temp != null) {
                novelChapterCacheInfo.setId(temp.getId());
            }
        }
        NovelChapterCacheInfoDao novelChapterCacheInfoDao = MkzDbHelper.createSession().getNovelChapterCacheInfoDao();
        try{
            novelChapterCacheInfoDao.saveInTx(novelChapterCacheInfo);
            return true;
        }catch (SQLiteException e){
            return false;
        }
    }

    /*
    批量保存小说章节缓存数据信息
     */
    public static boolean insertOrUpdate(List<NovelChapterCacheInfo> list){
        // No id lookup happens here, so any entry whose id is null is inserted as a new row even
        // when a row with the same story and chapter already exists.
        NovelChapterCacheInfoDao novelChapterCacheInfoDao = MkzDbHelper.createSession().getNovelChapterCacheInfoDao();
        try{
            novelChapterCacheInfoDao.saveInTx(list);
            return true;
        }catch (SQLiteException e){
            return false;
        }
    }

    /*
    获取单章节缓存信息
     */
    public static NovelChapterCacheInfo query(String story_id, String chapter_id){
        DaoSession daoSession = MkzDbHelper.createSession();
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = daoSession
                .getNovelChapterCacheInfoDao()
                .queryBuilder();
        // Conditions passed together to where are joined with AND.
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id),
                NovelChapterCacheInfoDao.Properties.Chapter_id.eq(chapter_id));
        List<NovelChapterCacheInfo> novelChapterCacheInfoList = queryBuilder.list();
        // Returns null when nothing matches; if several rows match, the query sets no order, so
        // which one is returned is not fixed.
        if(CollectionUtils.isEmpty(novelChapterCacheInfoList)) {
            return null;
        }else {
            return novelChapterCacheInfoList.get(0);
        }
    }
    /*
     获取小说全章缓存信息
     */
    public static NovelCacheBean query(String story_id){
        QueryBuilder<NovelCacheBean> queryBuilder = MkzDbHelper.createSession().getNovelCacheBeanDao().queryBuilder();
        // insertOrUpdate(NovelCacheBean) relies on this lookup to find the id to reuse; only the
        // first match is returned.
        queryBuilder.where(NovelCacheBeanDao.Properties.Story_id.eq(story_id));
        List<NovelCacheBean> cacheBeanList = queryBuilder.list();
        if(CollectionUtils.isEmpty(cacheBeanList)) {
            return null;
        }else {
            return cacheBeanList.get(0);
        }
    }

    /*
    获取本地需要缓存的小说信息
     */
    public static List<NovelCacheBean> getNovelNeedCacheList(){
        QueryBuilder<NovelCacheBean> queryBuilder = MkzDbHelper.createSession().getNovelCacheBeanDao().queryBuilder();
        // Only records in STATUS_PENDING, with the most recent CacheTime first.
        queryBuilder.where(NovelCacheBeanDao.Properties.CacheStatus.eq(NovelCacheBean.STATUS_PENDING));
        queryBuilder.orderDesc(NovelCacheBeanDao.Properties.CacheTime);
        return queryBuilder.list();
    }

    /*
    获取本地所有的下载过的小说记录
     */
    public static List<NovelCacheBean> getAllCacheNovelList(){
        QueryBuilder<NovelCacheBean> queryBuilder = MkzDbHelper.createSession().getNovelCacheBeanDao().queryBuilder();
        // Every novel record regardless of status, newest CacheTime first.
        queryBuilder.orderDesc(NovelCacheBeanDao.Properties.CacheTime);
        return queryBuilder.list();
    }

    /*
    获取小说缓存的章节信息
     */
    public static List<NovelChapterCacheInfo> getNovelChapterCacheInfos(String story_id){
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = MkzDbHelper.createSession().getNovelChapterCacheInfoDao().queryBuilder();
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id));
        // Ascending Number gives chapter order, which getLocalNovelChapter keeps when building its
        // list.
        queryBuilder.orderAsc(NovelChapterCacheInfoDao.Properties.Number);
        return queryBuilder.list();
    }

    /*
    获取待缓存的章节个数
     */
    public static long getWaitNovelChapterCacheCounts(String story_id){
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = MkzDbHelper.createSession().getNovelChapterCacheInfoDao().queryBuilder();
        // Counts chapters that are neither COMPLETE nor status 0, so these rows are still waiting
        // to be downloaded. The ordering on the next line has no effect on the count.
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id),
                NovelChapterCacheInfoDao.Properties.CacheStatus.notEq(NovelChapterCacheInfo.CACHE_STATUS_COMPLETE),
                NovelChapterCacheInfoDao.Properties.CacheStatus.notEq(0));
        queryBuilder.orderAsc(NovelChapterCacheInfoDao.Properties.Number);
        return queryBuilder.count();
    }
    /*
    获取所有缓存的小说章节个数
     */
    public static long getAllNovelChapterCacheCounts(String story_id){
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = MkzDbHelper.createSession().getNovelChapterCacheInfoDao().queryBuilder();
        // Counts chapters of the story whose status is COMPLETE or WAITING; rows with any other
        // status are left out.
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id),
                queryBuilder.or(NovelChapterCacheInfoDao.Properties.CacheStatus.eq(NovelChapterCacheInfo.CACHE_STATUS_COMPLETE),
                        NovelChapterCacheInfoDao.Properties.CacheStatus.eq(NovelChapterCacheInfo.CACHE_STATUS_WAITING)));
        queryBuilder.orderAsc(NovelChapterCacheInfoDao.Properties.Number);
        return queryBuilder.count();
    }

    /*
     获取待缓存的章节信息
     */
    public static List<NovelChapterCacheInfo> getWaitNovelChapterCacheInfos(String story_id){
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = MkzDbHelper.createSession().getNovelChapterCacheInfoDao().queryBuilder();
        // Same filter as getWaitNovelChapterCacheCounts, but it returns the rows in chapter order.
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id),
                NovelChapterCacheInfoDao.Properties.CacheStatus.notEq(NovelChapterCacheInfo.CACHE_STATUS_COMPLETE),
                NovelChapterCacheInfoDao.Properties.CacheStatus.notEq(0));
        queryBuilder.orderAsc(NovelChapterCacheInfoDao.Properties.Number);
        return queryBuilder.list();
    }
    /*
    获取所有缓存的小说章节
     */
    public static List<NovelChapterCacheInfo> getAllNovelChapterCache(String story_id){
        QueryBuilder<NovelChapterCacheInfo> queryBuilder = MkzDbHelper.createSession().getNovelChapterCacheInfoDao().queryBuilder();
        // Same status filter as getAllNovelChapterCacheCounts, returned as rows in chapter order.
        queryBuilder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(story_id),
                queryBuilder.or(NovelChapterCacheInfoDao.Properties.CacheStatus.eq(NovelChapterCacheInfo.CACHE_STATUS_COMPLETE),
                        NovelChapterCacheInfoDao.Properties.CacheStatus.eq(NovelChapterCacheInfo.CACHE_STATUS_WAITING)));
        queryBuilder.orderAsc(NovelChapterCacheInfoDao.Properties.Number);
        return queryBuilder.list();
    }
    /*
    更新章节列表的已缓存标记
     */
    public static void updateChapterCacheInfo(List<NovelChapter> dataList, List<NovelChapterCacheInfo> cacheInfoList) {
        // A null cache list returns before any flag is touched, so existing download flags stay as
        // they were; a null dataList with a non-null cache list throws in the loop below.
        if (cacheInfoList == null) {
            return;
        }

        Set<String> cachedChapterIds = new HashSet<>();
        for (NovelChapterCacheInfo cacheInfo : cacheInfoList) {
            if (cacheInfo == null) continue;
            // Only COMPLETE rows mark a chapter as downloaded; WAITING and other statuses count as
            // not downloaded.
            if(cacheInfo.getCacheStatus() == NovelChapterCacheInfo.CACHE_STATUS_COMPLETE) {
                cachedChapterIds.add(cacheInfo.getChapter_id());
            }
        }
        // Every chapter's flag is overwritten, so a chapter whose cache row is no longer COMPLETE
        // is reset to false.
        for (NovelChapter chapter : dataList) {
            if (cachedChapterIds.contains(chapter.getChapter_id())) {
                chapter.setDownload(true);
            } else {
                chapter.setDownload(false);
            }
        }
    }
    /**
     * Builds one NovelChapter per stored chapter row, in Number order; returns an empty list,
     * never null, when the story has no rows.
     */
    public static List<NovelChapter> getLocalNovelChapter(String story_id){
        List<NovelChapter> mDataList = new ArrayList<>();
        List<NovelChapterCacheInfo> cacheInfoList = getNovelChapterCacheInfos(story_id);
        if(CollectionUtils.isNotEmpty(cacheInfoList)){
            for (NovelChapterCacheInfo cacheInfo : cacheInfoList) {
                NovelChapter chapter = new NovelChapter();
                chapter.fill(cacheInfo);
                mDataList.add(chapter);
            }
        }
        return mDataList;
    }

    /*
    获得单部小说已缓存的内存大小
     */
    public static int getAllMemorySizeById(String story_id){
        int size = 0;
        // 无 id 时没有匹配的章节
        if (story_id == null) {
            return size;
        }
        Cursor cursor = MkzDbHelper.createSession().getDatabase().rawQuery("select sum(MEMORY_SIZE) from NOVEL_CHAPTER_CACHE_INFO where STORY_ID = ?", new String[]{story_id});
        // The SUM aggregate returns a single row, and SUM over no rows is NULL. The column is
        // looked up by the exact text "sum(MEMORY_SIZE)", which must match the select expression.
        if (cursor.getCount() != 0){
            cursor.moveToFirst();
            size = cursor.getInt(cursor.getColumnIndex("sum(MEMORY_SIZE)"));
        }
        cursor.close();
        return size;
    }
    /*
    获得已缓存的内存大小
     */
    public static int getAllMemorySize(){
        int size = 0;
        // Same sum as getAllMemorySizeById, but over every story's chapter rows.
        Cursor cursor = MkzDbHelper.createSession().getDatabase().rawQuery("select sum(MEMORY_SIZE) from NOVEL_CHAPTER_CACHE_INFO",null);
        if (cursor.getCount() != 0){
            cursor.moveToFirst();
            size = cursor.getInt(cursor.getColumnIndex("sum(MEMORY_SIZE)"));
        }
        cursor.close();
        return size;
    }
    /*
    清除小说缓存记录
     */
    public static void clearNovelCache(NovelCacheBean novelCacheBean) {
        DaoSession daoSession = MkzDbHelper.createSession();
        QueryBuilder<NovelCacheBean> builder = daoSession.getNovelCacheBeanDao().queryBuilder();
        builder.where(NovelCacheBeanDao.Properties.Story_id.eq(novelCacheBean.getStory_id()));
        DeleteQuery<NovelCacheBean> deleteQuery = builder.buildDelete();
        // The bulk delete leaves already-loaded entities in the session cache; clearing the
        // session afterwards stops later reads from returning the deleted record.
        deleteQuery.executeDeleteWithoutDetachingEntities();
        daoSession.clear();

        // The chapter rows for the same story id are removed only after the novel record is gone.
        clearNovelCacheChapter(novelCacheBean);
    }
    /**
     * Can be called on its own to drop a story's chapter rows while keeping its novel record; it
     * also clears the session afterwards for the same reason.
     */
    public static void clearNovelCacheChapter(NovelCacheBean novelCacheBean) {
        DaoSession daoSession = MkzDbHelper.createSession();
        QueryBuilder<NovelChapterCacheInfo> builder = daoSession.getNovelChapterCacheInfoDao().queryBuilder();
        builder.where(NovelChapterCacheInfoDao.Properties.Story_id.eq(novelCacheBean.getStory_id()));
        DeleteQuery<NovelChapterCacheInfo> deleteQuery = builder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
        daoSession.clear();
    }
}
