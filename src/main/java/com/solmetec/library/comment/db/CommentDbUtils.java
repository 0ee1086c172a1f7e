/*
 * Caches comments in a local database table, one row per comment, keyed by uid and comicId and
 * stored as Gson JSON with a creation time. saveAsync and updateAsync write on the io scheduler
 * and drop any failure silently, while the read methods run on the caller's thread. Every read and
 * update goes through getAll, which returns rows newest first and deletes rows older than
 * CACHE_TIME, so reads also write to the table. A comment with an empty commentReplyId is treated
 * as top-level; any other is a reply under its commentId.
 */
package com.solmetec.library.comment.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.dao.CommentCacheBeanDao;
import com.solmetec.library.greendao_bean.CommentCacheBean;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentDbUtils {

    /**
     * 缓存失效期 1天
     */
    private static final long CACHE_TIME = 24 * 60 * 60 * 1000;

    public static void saveAsync(final String uid, final String comicId, final CommentBean commentBean) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                String content = new Gson().toJson(commentBean);
                CommentCacheBean cacheBean = new CommentCacheBean();
                cacheBean.setUid(uid);
                cacheBean.setComicId(comicId);
                cacheBean.setCreateTime(System.currentTimeMillis());
                cacheBean.setContent(content);
                save(cacheBean);
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public static void save(CommentCacheBean cacheBean) {
        // greenDAO save inserts when the entity has no key and updates the existing row otherwise.
        MkzDbHelper.createSession().getCommentCacheBeanDao().save(cacheBean);
    }

    public static List<CommentBean> getComment(String uid, String comicId) {
        List<CommentCacheBean> cacheBeans = getAll(uid, comicId);
        List<CommentBean> commentBeans = new ArrayList<>();
        // Callers always get a list, never null.
        if (CollectionUtils.isEmpty(cacheBeans)) {
            return commentBeans;
        }

        for (CommentCacheBean cacheBean : cacheBeans) {
            CommentBean comment = new Gson().fromJson(cacheBean.getContent(), CommentBean.class);
            // Only top-level comments are kept; replies are read through getSubComment.
            if (TextUtils.isEmpty(comment.getCommentReplyId())) {
                commentBeans.add(comment);
            }
        }
        return commentBeans;
    }

    public static List<CommentBean> getSubComment(String uid, String comicId, String commentId) {
        List<CommentCacheBean> cacheBeans = getAll(uid, comicId);
        List<CommentBean> commentBeans = new ArrayList<>();
        if (CollectionUtils.isEmpty(cacheBeans)) {
            return commentBeans;
        }

        for (CommentCacheBean cacheBean : cacheBeans) {
            CommentBean comment = new Gson().fromJson(cacheBean.getContent(), CommentBean.class);
            // Keeps replies under one comment: same commentId and a non-empty reply id.
            if (TextUtils.equals(comment.getCommentId(), commentId)) {
                if (!TextUtils.isEmpty(comment.getCommentReplyId())) {
                    commentBeans.add(comment);
                }
            }
        }
        return commentBeans;
    }

    private static List<CommentCacheBean> getAll(String uid, String comicId) {
        CommentCacheBeanDao loginBeanDao = MkzDbHelper.createSession().getCommentCacheBeanDao();
        List<CommentCacheBean> cacheBeans = loginBeanDao
                .queryBuilder()
                .where(CommentCacheBeanDao.Properties.Uid.eq(uid)
                        , CommentCacheBeanDao.Properties.ComicId.eq(comicId))
                .orderDesc(CommentCacheBeanDao.Properties.CreateTime)
                .list();
        if (CollectionUtils.isEmpty(cacheBeans)) {
            // This empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        return deleteDeprecated(loginBeanDao, cacheBeans);
    }

    private static List<CommentCacheBean> deleteDeprecated(CommentCacheBeanDao loginBeanDao, List<CommentCacheBean> cacheBeans) {
        long current = System.currentTimeMillis();
        // Example: with current = 100,000,000, end = 13,600,000; a row created at exactly
        // 13,600,000 is deleted, because only rows strictly newer are kept.
        long end = current - CACHE_TIME;
        List<CommentCacheBean> commentCacheBeans = new ArrayList<>();
        for (CommentCacheBean cacheBean : cacheBeans) {
            if (cacheBean.getCreateTime() > end) {
                commentCacheBeans.add(cacheBean);
            } else {
                // Expired rows are removed during a read, so every getter may delete data.
                loginBeanDao.delete(cacheBean);
            }
        }
        return commentCacheBeans;
    }

    public static void updateAsync(final String uid, final String comicId, final CommentBean comment) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                update(uid, comicId, comment);
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private static void update(String uid, String comicId, CommentBean comment) {
        List<CommentCacheBean> cacheBeans = getAll(uid, comicId);
        if (CollectionUtils.isEmpty(cacheBeans)) {
            return;
        }
        for (CommentCacheBean cacheBean : cacheBeans) {
            CommentBean commentBean = new Gson().fromJson(cacheBean.getContent(), CommentBean.class);
            // TextUtils.equals treats two nulls as equal, so a top-level comment with no reply id
            // still matches. Rows are newest first and the loop breaks, so only the newest
            // matching row is rewritten.
            if (TextUtils.equals(commentBean.getCommentId(), comment.getCommentId())) {
                if (TextUtils.equals(commentBean.getCommentReplyId(), comment.getCommentReplyId())) {
                    String content = new Gson().toJson(comment);
                    cacheBean.setContent(content);
                    MkzDbHelper.createSession().getCommentCacheBeanDao().update(cacheBean);
                    break;
                }
            }
        }
    }

    public static List<String> getLikeStatus(String uid, String comicId, boolean needReplyId) {
        List<String> commentIds = new ArrayList<>();
        // Like states are returned only for the signed-in user; any other uid gets an empty list.
        if (!TextUtils.equals(uid, BaseUserManager.getUserUid())) {
            return commentIds;
        }
        List<CommentCacheBean> cacheBeans = getAll(uid, comicId);
        if (CollectionUtils.isEmpty(cacheBeans)) {
            return commentIds;
        }
        for (CommentCacheBean cacheBean : cacheBeans) {
            CommentBean comment = new Gson().fromJson(cacheBean.getContent(), CommentBean.class);
            if (comment.isMyLike()) {
                // Example: a liked reply with commentId C and reply id R adds R when needReplyId
                // is true and C otherwise, while a liked top-level comment always adds its
                // commentId.
                if (needReplyId && !TextUtils.isEmpty(comment.getCommentReplyId())) {
                    commentIds.add(comment.getCommentReplyId());
                } else {
                    commentIds.add(comment.getCommentId());
                }
            }
        }
        return commentIds;
    }
}
