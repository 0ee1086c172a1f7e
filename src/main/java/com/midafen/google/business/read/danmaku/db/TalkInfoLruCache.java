/*
 * Holds two in-memory caches shared through one lazily created instance: danmaku lists per page
 * and danmaku counts per page, both keyed by comicId, chapterId and pageId joined with '+'. The
 * presenter fills them from network responses, and putTalkInfo appends a freshly sent danmaku to a
 * page's list.
 */
package com.midafen.google.business.read.danmaku.db;

import androidx.collection.LruCache;

import com.midafen.google.bean.PageTalkInfo;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕的内存缓存
 * key ： comicId+chapterId+pageId 拼接起来的字符串
 *
 */

public class TalkInfoLruCache {
    /**
     * With LruCache's default size of 1 per entry, the limit is 1024 keys; beyond that the least
     * recently used page is evicted.
     */
    private LruCache<String, List<TalkInfo>> TALK_INFO_LRU_CACHE = new LruCache<>(1024);

    private LruCache<String, PageTalkInfo> TALK_INFO_COUNT_LRU_CACHE = new LruCache<>(1024);

    private TalkInfoLruCache() {
    }

    public static TalkInfoLruCache getInstance() {
        return TalkInfoLruCacheHolder.instance;
    }

    public List<TalkInfo> getTalkInfos(String key) {
        Ln.d("getTalkInfos key ="+key);
        return TALK_INFO_LRU_CACHE.get(key);
    }

    public boolean hasPageTalkInfo(String key) {
        Ln.d("getTalkInfos key ="+key);
        PageTalkInfo pageTalkInfo = TALK_INFO_COUNT_LRU_CACHE.get(key);
        // True only for a stored count that is neither empty nor the string "0"; a missing key
        // gives false.
        return pageTalkInfo != null && !"0".equals(pageTalkInfo.getTalkCount()) && StringUtils.isNotEmpty(pageTalkInfo.getTalkCount());
    }

    public void putTalkInfos(String key, List<TalkInfo> talkInfoList) {
        Ln.d("putTalkInfos key ="+key);
        TALK_INFO_LRU_CACHE.put(key, talkInfoList);
    }

    public void putTalkInfoCounts(String key,PageTalkInfo pageTalkInfo) {
        Ln.d("putTalkInfoCounts key ="+key);
        TALK_INFO_COUNT_LRU_CACHE.put(key, pageTalkInfo);
    }

    /**
     *
     * @param key
     * @param comicId
     * @param colorType 弹幕颜色
     * @return 添加的弹幕
     */
    public TalkInfo putTalkInfo(String key, String comicId, String colorType) {
        final UserManager manager = UserManager.getInstance();
        TalkInfo talkInfo = new TalkInfo(manager.getUid(), comicId, manager.getFundInfo().getIsVip(), manager.getUserInfo().getAvatar(), colorType);
        Ln.d("putTalkInfos key ="+key);
        // A missing or empty list is replaced by a new one-item list; otherwise the item is added
        // to the cached list object itself.
        if (CollectionUtils.isEmpty(TALK_INFO_LRU_CACHE.get(key))) {
            List<TalkInfo> talkInfos = new ArrayList<>();
            talkInfos.add(talkInfo);
            putTalkInfos(key, talkInfos);
        } else {
            TALK_INFO_LRU_CACHE.get(key).add(talkInfo);
        }
        return talkInfo;
    }

    private static class TalkInfoLruCacheHolder {
        /**
         * Created when the holder class is first loaded, that is, on the first getInstance call.
         */
        private static TalkInfoLruCache instance = new TalkInfoLruCache();
    }
}
