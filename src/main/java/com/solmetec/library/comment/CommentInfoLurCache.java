/*
 * Keeps per-key lists of comment like beans in one shared in-memory LruCache. With the default
 * size of one per entry, it holds at most 512 keys and drops the least recently used list first.
 */
package com.solmetec.library.comment;

import androidx.collection.LruCache;

import com.solmetec.library.base.bean.CommentLikeBean;
import com.solmetec.library.utils.Ln;

import java.util.List;

/**
 * 专为评论点赞功能服务的Lru缓存
 */
public class CommentInfoLurCache {
    private LruCache<String, List<CommentLikeBean>> COMMENT_INFO_LRU_CACHE =
            new LruCache<>(512);

    private CommentInfoLurCache() {
    }

    public static CommentInfoLurCache getInstance() {
        return CommentInfoLruCacheHolder.instance;
    }

    public List<CommentLikeBean> getCommentLikeBeanList(String key) {
        Ln.d("getCommentLikeBeanList key =" + key);
        return COMMENT_INFO_LRU_CACHE.get(key);
    }

    public void putCommentLikeBeanList(String key, List<CommentLikeBean> commentLikeBeanList) {
        Ln.d("putCommentLikeBeanList key =" + key);
        COMMENT_INFO_LRU_CACHE.put(key, commentLikeBeanList);
    }

    public void clearCommentLiskBeanList() {
        COMMENT_INFO_LRU_CACHE.evictAll();
    }

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call,
     * and class loading makes that creation thread-safe.
     */
    private static class CommentInfoLruCacheHolder {
        private static CommentInfoLurCache instance = new CommentInfoLurCache();
    }
}
