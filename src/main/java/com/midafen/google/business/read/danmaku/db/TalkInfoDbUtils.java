/*
 * Keeps danmaku this device sent in the TalkInfoCache table for one day. saveAsync writes a row on
 * the io scheduler. getTalkInfoWithPageId reads a page's rows and deletes expired ones as it goes,
 * so the table is pruned only when a page is read.
 */
package com.midafen.google.business.read.danmaku.db;

import com.solmetec.library.dao.TalkInfoCacheDao;
import com.solmetec.library.greendao_bean.TalkInfoCache;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TalkInfoDbUtils {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long CACHE_TIME = 24 * 60 * 60 * 1000; //缓存一天

    public static void saveAsync(final String ComicId, final String PageId, final TalkInfo talkInfo) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                TalkInfoCache talkInfoCache = new TalkInfoCache();
                talkInfoCache.setUid(talkInfo.getUid());
                talkInfoCache.setComicId(ComicId);
                talkInfoCache.setPageId(PageId);
                talkInfoCache.setAvatar(talkInfo.getAvatar());
                // The VIP flag is stored as the string "1" or "0".
                talkInfoCache.setIs_vip(talkInfo.isVip() ? "1" : "0");
                // Creation time is set here on the save thread, not taken from the TalkInfo; it
                // drives expiry.
                talkInfoCache.setCreateTime(System.currentTimeMillis());
                talkInfoCache.setContent(talkInfo.getContent());
                save(talkInfoCache);
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    public static void save(TalkInfoCache talkInfoCache) {
        Ln.d("save bean = " + talkInfoCache.getContent());
        // Each call opens a new session from MkzDbHelper.
        MkzDbHelper.createSession()
                .getTalkInfoCacheDao().save(talkInfoCache);
    }


    public static List<TalkInfoCache> getTalkInfoWithPageId(String comicId, String pageId) {
        TalkInfoCacheDao talkInfoCacheDao = MkzDbHelper.createSession().getTalkInfoCacheDao();
        // Newest first; deleteDeprecated keeps that order for the rows it returns.
        List<TalkInfoCache> currentChapterCaches = talkInfoCacheDao.queryBuilder()
                .where(TalkInfoCacheDao.Properties.ComicId.eq(comicId)
                        , TalkInfoCacheDao.Properties.PageId.eq(pageId))
                .orderDesc(TalkInfoCacheDao.Properties.CreateTime)
                .list();
        Ln.d("list size = " + currentChapterCaches.size());
        if (CollectionUtils.isEmpty(currentChapterCaches)) {
            return Collections.emptyList();
        }
        return deleteDeprecated(talkInfoCacheDao, currentChapterCaches);
    }

    private static List<TalkInfoCache> deleteDeprecated(TalkInfoCacheDao talkInfoCacheDao, List<TalkInfoCache> currentChapterCaches) {
        // A row survives only if it was created strictly after now minus one day. With now at
        // 100,000,000 ms the cut-off is 13,600,000, so a row at 13,600,000 is deleted and one at
        // 13,600,001 is kept.
        long expiredTime = System.currentTimeMillis() - CACHE_TIME;

        List<TalkInfoCache> validTalkInfoCaches = new ArrayList<>();
        for (TalkInfoCache talkInfoCache : currentChapterCaches) {
            if (talkInfoCache.getCreateTime() > expiredTime) {
                validTalkInfoCaches.add(talkInfoCache);
                continue;
            }
            talkInfoCacheDao.delete(talkInfoCache);
        }
        return validTalkInfoCaches;
    }
}
