/*
 * Runs a started Android service that downloads comic covers and chapter page images into Glide's
 * cache, keeping comic, chapter and page status in the local store and in notifications. Callers
 * build intents with the static factory methods. onStartCommand updates stored status on a new Rx
 * thread for start and pause, and signals the worker for delete. A single CacheThread worker loops
 * over the stored cache list and handles one unprocessed comic per pass: the cover first, then
 * each chapter's page list (fetched from the server when none is stored), then each page, blocking
 * on every download. Chapter changes are pushed to EVENT_PUBLISH_SUBJECT and shown in a
 * notification whose ID advances per comic; the service and worker share the cacheThread field and
 * the static isClearAllDown flag.
 */
package com.midafen.google.business.cache;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.midafen.google.bean.ReadCheckBean;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.CacheListFragment;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.novel.R;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ChapterCachePage;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 缓存服务
 * <p>
 * 要求能提供：启动、暂停、删除
 */

public class CacheService extends Service {
    /**
     * A hot subject, so a subscriber only receives chapter updates emitted after it subscribes;
     * updateStatus(ChapterCacheInfo) emits on the worker thread.
     */
    private static final PublishSubject<ChapterCacheInfo> EVENT_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * These action strings select the branches in onStartCommand; an intent with no action only
     * makes sure the worker is running.
     */
    private static final String ACTION_START = "com.midafen.google.cache.ACTION_START";
    private static final String ACTION_PAUSE = "com.midafen.google.cache.ACTION_PAUSE";
    private static final String ACTION_DELETE = "com.midafen.google.cache.ACTION_DELETE";
    private static final String EXTRA_COMIC = "comic";
    private static final String EXTRA_CHAPTER = "chapter";
    /**
     * Static, so it is shared by every service and worker instance. Once true, run() leaves its
     * loop after the current pass, and cacheChapterPage returns right after submitting a download.
     * Only the setter below changes it.
     */
    private static boolean isClearAllDown = false;

    /**
     * Despite its name this is a setter; the worker reads the flag without synchronization,
     * between passes and before waiting on each page download.
     */
    public  static void isClearAllDown (boolean isDown){
        isClearAllDown = isDown;
    }

    /**
     * Base ID for per-comic notifications: start() resets notifyId to this value and loadTask adds
     * one after each comic, so the third comic handled in a run uses 80 + 2 = 82.
     */
    private static final int NOTIFICATION_ID = 80;
    //失败的通知ID
    private static final int ERROR_NOTIFY_ID = 256;

    /**
     * An intent with no action: onStartCommand starts a new worker only when none is running, and
     * the worker then processes whatever the store already lists.
     */
    public static Intent genAutoStartIntent(Context context) {
        return new Intent(context, CacheService.class);
    }

    /**
     * Carries no chapter extra, so enableComicCache re-enables every cachable chapter of the comic
     * that is not already at status 50.
     */
    public static Intent genStartIntent(Context context, String comicId) {
        Intent intent = new Intent(context, CacheService.class);
        intent.putExtra(EXTRA_COMIC, comicId);
        intent.setAction(ACTION_START);
        return intent;
    }

    /**
     * Limits the start to one chapter; enableComicCache returns without effect if that chapter is
     * not found in the store for the comic.
     */
    public static Intent genStartIntent(Context context, String comicId, String chapterId) {
        Intent intent = new Intent(context, CacheService.class);
        intent.putExtra(EXTRA_COMIC, comicId);
        intent.putExtra(EXTRA_CHAPTER, chapterId);
        intent.setAction(ACTION_START);
        return intent;
    }

    /**
     * A null chapterId sends pauseComicCache down its whole-comic branch, which pauses every
     * chapter not at status 50.
     */
    public static Intent genPauseIntent(Context context, String comicId, String chapterId) {
        Intent intent = new Intent(context, CacheService.class);
        intent.putExtra(EXTRA_COMIC, comicId);
        intent.putExtra(EXTRA_CHAPTER, chapterId);
        intent.setAction(ACTION_PAUSE);
        return intent;
    }

    /**
     * Deleting here only signals the worker: restartCache acts only if the worker is running and
     * is on this same comic, and stored data is not touched in this class.
     */
    public static Intent genDeleteIntent(Context context, String comicId) {
        Intent intent = new Intent(context, CacheService.class);
        intent.putExtra(EXTRA_COMIC, comicId);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    /**
     * onBackpressureLatest keeps only the newest pending event for a slow subscriber, so fast page
     * updates do not cause a backpressure error.
     */
    public static Observable<ChapterCacheInfo> getStatusObservable() {
        return EVENT_PUBLISH_SUBJECT.onBackpressureLatest();
    }

    private NotificationManager notificationManager;
    /**
     * Shared between onStartCommand, enableComicCache and the worker's own run(); it is replaced
     * under the service lock in enableComicCache and cleared under the same lock when a worker
     * ends.
     */
    private CacheThread cacheThread;

    /**
     * Returns null: the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every notification helper uses this manager; Android calls onCreate before any
        // onStartCommand, so it is set before a worker can start.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart a START_STICKY service with a null intent; that case is treated
        // like the auto-start intent.
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.isEmpty(action)) {//启动缓存任务
            // Keeps at most one live worker: a new thread is created only when there is none or
            // the last one has stopped running.
            if (cacheThread == null || !cacheThread.isRunning()) {
                cacheThread = new CacheThread();
                cacheThread.start();
            }
            return START_STICKY;
        }
        if (TextUtils.equals(action, ACTION_START)) {//开始缓存
            final String comicId = intent.getStringExtra(EXTRA_COMIC);
            final String chapterId = intent.getStringExtra(EXTRA_CHAPTER);
            // Runs the store updates on a fresh thread so database work stays off the main thread;
            // the subscription exists only to trigger the callable.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    enableComicCache(comicId, chapterId);
                    return null;
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
            return START_STICKY;
        }
        if (TextUtils.equals(action, ACTION_PAUSE)) {//暂停缓存
            final String comicId = intent.getStringExtra(EXTRA_COMIC);
            final String chapterId = intent.getStringExtra(EXTRA_CHAPTER);
            // Same pattern as the start branch: pauseComicCache runs on its own new thread and the
            // result is not used.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    pauseComicCache(comicId, chapterId);
                    return null;
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
            return START_STICKY;
        }
        if (TextUtils.equals(action, ACTION_DELETE)) {//删除缓存
            String comicId = intent.getStringExtra(EXTRA_COMIC);
            // Has no effect when no worker is running or when the worker is on a different comic;
            // restartCache checks the comic ID itself.
            if (cacheThread != null && cacheThread.isRunning()) {
                cacheThread.restartCache(comicId);
            }
            return START_STICKY;
        }
        return START_STICKY;
    }

    /**
     * Synchronized on the service, the same lock run() takes when a worker ends. If a worker has
     * just left its loop, this method sees it as not running and starts a new one; the ending
     * worker then sees cacheThread is no longer itself and skips stopSelf.
     */
    private synchronized void enableComicCache(String comicId, String chapterId) {
        if (TextUtils.isEmpty(comicId)) return;
        ComicCacheBean comicBean = CacheDataUtils.query(comicId);
        if (comicBean == null) return;
        if (TextUtils.isEmpty(chapterId)) {//全部章节开始缓存
            // Every chapter except those at 50 goes to 10, which the worker's chapter loops pick
            // up; for example chapters at 30, 40 and 50 become 10, 10 and 50.
            List<ChapterCacheInfo> chapterInfos = CacheDataUtils.getCachableChapter(comicBean);
            for (ChapterCacheInfo chapter : chapterInfos) {
                if (chapter.getStatus() != 50) {
                    chapter.setStatus(10);
                    CacheDataUtils.insertOrUpdate(chapter);
                }
            }
            // A comic already at 10 (the value cacheComic sets while working on it) keeps its
            // status; any other comic is set to 0 with a fresh cache time and stored.
            if (comicBean.getCacheStatus() != 10) {
                comicBean.setCacheTime(System.currentTimeMillis());
                comicBean.setCacheStatus(0);
                CacheDataUtils.insertOrUpdate(comicBean);
            }
            // resumeCache only flags a second chapter pass when this comic is the one in progress;
            // otherwise the running worker reaches it in loadTask if it has not processed it yet
            // in this run.
            if (cacheThread != null && cacheThread.isRunning()) {
                cacheThread.resumeCache(comicBean);
            } else {
                cacheThread = new CacheThread();
                cacheThread.start();
            }

        } else {
            ChapterCacheInfo chapterInfo = CacheDataUtils.query(comicBean, chapterId);
            if (chapterInfo == null) {
                return;
            }
            // Unlike the whole-comic branch, the comic record is updated only when this chapter
            // actually changes, that is when it is not already at 50.
            if (chapterInfo.getStatus() != 50) {
                chapterInfo.setStatus(10);
                CacheDataUtils.insertOrUpdate(chapterInfo);
                if (comicBean.getCacheStatus() != 10) {
                    comicBean.setCacheTime(System.currentTimeMillis());
                    comicBean.setCacheStatus(0);
                    CacheDataUtils.insertOrUpdate(comicBean);
                }
            }
            if (cacheThread != null && cacheThread.isRunning()) {
                cacheThread.resumeCache(comicBean);
            } else {
                cacheThread = new CacheThread();
                cacheThread.start();
            }
        }
    }

    private void pauseComicCache(String comicId, String chapterId) {
        if (TextUtils.isEmpty(comicId)) return;
        ComicCacheBean comicBean = CacheDataUtils.query(comicId);
        if (comicBean == null) return;
        // Flips the worker's in-memory chapter objects first, so a running chapter loop sees
        // status 30 and stops, then persists 30 for every chapter not at 50.
        if (TextUtils.isEmpty(chapterId)) {//全部章节暂停
            if (cacheThread != null && cacheThread.isRunning()) {
                cacheThread.pauseCache(comicBean);
            }
            List<ChapterCacheInfo> chapterInfos = CacheDataUtils.getCachableChapter(comicBean);
            for (ChapterCacheInfo chapter : chapterInfos) {
                if (chapter.getStatus() != 50) {
                    chapter.setStatus(30);
                    CacheDataUtils.insertOrUpdate(chapter);
                }
            }
        } else {
            ChapterCacheInfo chapterInfo = CacheDataUtils.query(comicBean, chapterId);
            if (chapterInfo == null) {
                return;
            }
            //成功的就不暂停了，暂停等待和未开始的，存储暂停
            if (chapterInfo.getStatus() != 50) {
                chapterInfo.setStatus(30);
                CacheDataUtils.insertOrUpdate(chapterInfo);
                if (cacheThread != null && cacheThread.isRunning()) {
                    cacheThread.pauseCache(chapterInfo);
                }
            }
        }
    }

    /**
     * Builds an activity pending intent using notifyId as request code, so each comic's
     * notification opens its own detail screen. From Android 12 a mutability flag is required,
     * hence FLAG_IMMUTABLE there. Only comic status 10 changes the title and turns on the progress
     * bar; every other status shows the comic name.
     */
    private void showNotification(int notifyId, ComicCacheBean comicBean, String message, ChapterCacheInfo cacheInfo) {
        Context context = getApplicationContext();
        Intent intent = CacheDetailActivity.genIntent(context, comicBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent
                .getActivities(context, notifyId, new Intent[]{intent},
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivities(context, notifyId, new Intent[]{intent}, PendingIntent.FLAG_ONE_SHOT);

        String title;
        boolean showProgress = false;
        if (comicBean.getCacheStatus() == 10) {
            showProgress = true;
            title = getString(R.string.mkz_caching_comic,comicBean.getComicName());
        } else if (comicBean.getCacheStatus() == 20) {
            title = comicBean.getComicName();
        } else if (comicBean.getCacheStatus() == 30) {
            title = comicBean.getComicName();
        } else {
            title = comicBean.getComicName();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(com.caldatec.google.R.mipmap.mkz_ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                ;
        // Creating a channel that already exists only updates its name and description, so calling
        // this for every notification leaves the user's channel settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("2","mkz",importance);
            notificationChannel.setDescription("漫画下载");
            notificationChannel.enableLights(false);//不亮灯
            notificationChannel.enableVibration(false);//不震动
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("2");
        }

        // With a chapter the bar shows page counts, for example pageSize 20 and cachedPage 7 gives
        // 7 of 20; without one the bar is indeterminate and the 10/10 values are ignored.
        if (showProgress) {
            if (cacheInfo != null) {
                builder.setProgress(cacheInfo.getPageSize(), cacheInfo.getCachedPage(), false);
            } else {
                builder.setProgress(10, 10, true);
            }
        }

        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Uses the fixed ERROR_NOTIFY_ID, so each new failure message replaces the previous one
     * instead of stacking.
     */
    private void showErrorNotification(String message) {
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.mkz_cache_failure))
                .setContentText(message)
                .setSmallIcon(com.caldatec.google.R.mipmap.mkz_ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
        notificationManager.notify(ERROR_NOTIFY_ID, notification);
    }

    private void cancelNotification(int notifyId) {
        notificationManager.cancel(notifyId);
    }

    /**
     * Removes every notification this app has posted, including any failure notification, not just
     * the current comic's.
     */
    private void cancelAllNotification() {
        notificationManager.cancelAll();
    }

    /**
     * The single background worker. Its fields hold the comic and chapter in progress, and other
     * threads reach them through pauseCache, resumeCache and restartCache while run() is working.
     */
    private class CacheThread extends Thread {
        // 已处理过的漫画ID
        private final Set<String> processedComicIdSet;
        // 正在处理的漫画
        private ComicCacheBean currentComic;
        // 正在处理的章节
        private ChapterCacheInfo currentChapterInfo;
        /**
         * The same chapter objects that doCacheComic iterates; the pause methods change their
         * status from other threads, and callers copy the reference to a local first because
         * cacheComic sets it to null when a comic ends.
         */
        private List<ChapterCacheInfo> currentChapterList;
        /**
         * Volatile because start() sets it on the caller's thread, the loop reads it, and loadTask
         * clears it to end the worker.
         */
        private volatile boolean isRunning;
        /**
         * Set from the main thread by restartCache and checked before each chapter and each page,
         * so deleting the current comic abandons it at the next check.
         */
        private volatile boolean retartCurrentComic;
        //当前漫画缓存中被重新开始，需要重新获取章节列表再缓存一遍
        private volatile boolean currentComicResumed;
        /**
         * Written only by start() and the worker thread; loadTask increments it once per comic so
         * each comic keeps its own notification.
         */
        private int notifyId;
        //是否有图已经缓存
        private boolean hasAnyPageCached;

        public CacheThread() {
            super("cache");
            // Runs as a daemon named "cache" at maximum priority, so it does not keep the process
            // alive by itself.
            setPriority(Thread.MAX_PRIORITY);
            setDaemon(true);
            processedComicIdSet = new HashSet<>();
        }

        /**
         * 暂停章节缓存，更新章节状态
         */
        public void pauseCache(ChapterCacheInfo chapterInfo) {
            // Changes only the in-memory list; the caller, pauseComicCache, has already stored the
            // paused status.
            if (chapterInfo == null) return;
            List<ChapterCacheInfo> chapterList = currentChapterList;
            if (chapterList == null) return;
            for (ChapterCacheInfo item : chapterList) {
                if (chapterInfo.equals(item)) {
                    item.setStatus(30);
                    break;
                }
            }
        }

        /**
         * Acts only when the given comic is the one in progress; chapters already at 50 keep their
         * status.
         */
        public void pauseCache(ComicCacheBean comicBean) {//也是更新章节数据状态
            if (comicBean == null) return;
            ComicCacheBean comic = currentComic;
            if (comic == null || !comicBean.equals(comic)) return;
            List<ChapterCacheInfo> chapterList = currentChapterList;
            if (chapterList == null) return;
            for (ChapterCacheInfo item : chapterList) {
                if (item.getStatus() != 50) {
                    item.setStatus(30);
                }
            }
        }

        /**
         * The flag makes doCacheComic re-read the chapter list after its first pass, so chapters
         * that enableComicCache set to 10 during the run are picked up; the argument must not be
         * null.
         */
        public void resumeCache(ComicCacheBean comicBean) {
            //current 设为true，重新进行循环缓存 get章节目录
            if (comicBean.equals(currentComic)) {
                currentComicResumed = true;
            }
        }

        /**
         * Ignored unless the ID matches the comic in progress; the flag is then read by
         * doCacheComic, cacheChapter and cacheComic.
         */
        public void restartCache(String comicId) {
            if (TextUtils.isEmpty(comicId)) return;
            ComicCacheBean comic = currentComic;
            if (comic == null || !TextUtils.equals(comic.getComicId(), comicId))
                return;
            retartCurrentComic = true;
        }

        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Sets isRunning before the thread starts, so isRunning() reports true at once and a
         * second caller does not start another worker. It also resets notifyId and clears all
         * notifications left by an earlier run.
         */
        @Override
        public synchronized void start() {//启动任务才进入 CacheThread
            isRunning = true;
            notifyId = NOTIFICATION_ID;
            cancelAllNotification();
            super.start();
        }

        @Override
        public void run() {
            // Each loadTask call handles at most one comic; the loop ends when loadTask finds
            // nothing left or the clear-all flag is set.
            while (isRunning && !isClearAllDown) {
                loadTask();
            }
            if(isClearAllDown){ //取消通知。
                notificationManager.cancelAll();
            }
            // Only the worker still stored in cacheThread clears the field and stops the service;
            // an older worker that has already been replaced returns without touching either.
            synchronized (CacheService.this) {
                if (cacheThread != this) return;
                cacheThread = null;
                CacheService.this.stopForeground(true);
                CacheService.this.stopSelf();
            }

        }

        private void loadTask() {
            UserManager.getInstance().getUid();
            // Re-read from the store on every pass, so comics added while the worker runs are seen
            // on the next pass; an empty list ends the worker.
            List<ComicCacheBean> cacheList = CacheDataUtils.getCacheList();
            if (cacheList.isEmpty()) {//处理完成了 停止这个任务
                isRunning = false;
                return;
            }

            boolean processed = false;
            for (ComicCacheBean bookBean : cacheList) {
                // processedComicIdSet lasts for the thread's lifetime. With list [A, B], pass one
                // handles A, pass two skips A and handles B, and pass three finds nothing new,
                // leaves processed false and stops.
                if (processedComicIdSet.contains(bookBean.getComicId())) continue;
                processed = true;
                cacheComic(bookBean);
                // A comic where no page download was attempted ends with its notification removed
                // instead of left showing its start message.
                if (!hasAnyPageCached) {//一次进入只缓存一个漫画，没有缓存任何图片时取消这个通知。
                    cancelNotification(notifyId);
                }
                notifyId++;
                break ;
            }
            //没有未处理的漫画，结束任务
            if (!processed) {
                isRunning = false;
            }
        }

        /**
         * Marks the comic as 10, stores it and shows the starting notification, then resets the
         * per-comic flags so values from the previous comic cannot affect this one.
         */
        private void cacheComic(ComicCacheBean comicBean) {
            currentComic = comicBean;
            currentComic.setCacheStatus(10);
            updateStatus(currentComic);
            currentComicResumed = false;
            retartCurrentComic = false;
            hasAnyPageCached = false;
            boolean completed = doCacheComic(currentComic);

            // After a delete the comic is looked up again by ID: if it is gone its notification is
            // cancelled; otherwise caching starts over on the fresh record with the same notifyId.
            // The recursive call adds it to the processed set.
            if (retartCurrentComic) {
                currentComic.getUid();
                ComicCacheBean restart = CacheDataUtils.getComicBean(currentComic.getComicId());
                if (restart == null) {
                    notificationManager.cancel(notifyId);
                } else {
                    cacheComic(restart);
                }
                return;
            }
            // Final comic status: completed with cachedChapter equal to totalChapter gives 40 (for
            // example 12 of 12), completed with fewer gives 30 (for example 5 of 12), and not
            // completed gives 20.
            if (completed) {
                if (currentComic.getCachedChapter() == currentComic.getTotalChapter()) {
                    currentComic.setCacheStatus(40);
                } else {
                    currentComic.setCacheStatus(30);
                }
            } else {
                currentComic.setCacheStatus(20);
            }
            // Waits 200 ms before writing the final status; an interrupt here is only logged and
            // the status is still written.
            try {
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateStatus(currentComic);
            // After this, the comic is skipped for the rest of the run. Clearing the current
            // fields makes later pause, resume and restart calls find no comic in progress and
            // return early.
            processedComicIdSet.add(currentComic.getComicId());
            currentComic = null;
            currentChapterInfo = null;
            currentChapterList = null;
        }

        /**
         * 1 cacheCover(bookBean) 下载封面
         * 2 getCachableChapter(bookBean) 获取全部章节数据
         * 3 传入数据库章节的状态，缓存章节
         * 4 currentComicResumed： 缓存过程中被重新开始，重新获取章节再缓存，否则退出
         */
        private boolean doCacheComic(ComicCacheBean bookBean) {
            // If the cover fails, the comic ends as not completed (status 20) without any chapter
            // being touched.
            if (!cacheCover(bookBean)) return false;
            currentChapterList = CacheDataUtils.getCachableChapter(bookBean);
            boolean flag = true;

            //第一次进来
            for (ChapterCacheInfo chapter : currentChapterList) {
                if (retartCurrentComic) {//删除了缓存，停止本次缓存
                    break;
                }
                int status = chapter.getStatus();
                // The first pass caches chapters at 10, 20 or 40 and skips all others, such as
                // paused (30) and finished (50) ones; one failed chapter makes the result false,
                // but the loop goes on.
                if (status == 10 || status == 20 || status == 40) {
                    boolean success = cacheChapter(chapter);
                    flag = flag && success;
                }
            }

            if (retartCurrentComic) {//删除了缓存，停止本次缓存
                return false;
            }
            // The second pass runs only if resumeCache flagged the comic during the first. It
            // takes only 10 or 40, not 20, so chapters the first pass just handled are not
            // repeated.
            if (!currentComicResumed) {
                return flag;
            }
            // 重新获取章节列表
            currentChapterList = CacheDataUtils.getCachableChapter(bookBean);
            for (ChapterCacheInfo chapter : currentChapterList) {
                int status = chapter.getStatus();
                if (status == 10 || status == 40) {
                    if (retartCurrentComic) {
                        flag = false;
                        break;
                    }
                    boolean success = cacheChapter(chapter);
                    flag = flag && success;
                }
            }
            return flag;
        }

        /**
         * Blocks on the Glide download; it succeeds only when the file exists, and an interrupt or
         * failed download returns false.
         */
        private boolean cacheCover(ComicCacheBean comicBean) {
            String fileName = comicBean.getCover();

            String signUrl = ImageQualityUtil.getQualityUrl(fileName, "!cover-200-x", true);
            String temp = StringUtils.getCnText(signUrl);
            FutureTarget<File> future = Glide.with(CacheService.this)
                    .download(temp)
                    .submit()
                    ;
            File f = null;
            try {
                f = future.get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }
            if (f != null && f.exists()) {
                return true;
            }
            return false;
        }

        /**
         * Stores the comic first, then notifies based on its status. The 20, 30 and 40 messages
         * appear only if some page download was attempted; any other status is stored silently.
         * The bookshelf list is told to refresh in every case.
         */
        private void updateStatus(ComicCacheBean comicBean) {
            CacheDataUtils.insertOrUpdate(comicBean);
            if (comicBean.getCacheStatus() == 10) {
                showNotification(notifyId, comicBean, getString(R.string.mkz_cache_begin), null);
            } else if (comicBean.getCacheStatus() == 30 && hasAnyPageCached) {
                showNotification(notifyId, comicBean, getString(R.string.mkz_cache_success), null);
            } else if (comicBean.getCacheStatus() == 20 && hasAnyPageCached) {
                showNotification(notifyId, comicBean, getString(R.string.mkz_cache_failure), null);
            } else if (comicBean.getCacheStatus() == 40 && hasAnyPageCached) {
                showNotification(notifyId, comicBean, getString(R.string.mkz_cache_success), null);
            }

            CacheListFragment.changeCache();
        }

        /**
         * Fires a download report on the io scheduler without waiting for it; only a successful
         * reply sets the user's download flag, and errors are ignored.
         */
        private void chapterDownloadAdd(String comicId, String chapterId) {
            // 上报章节下载
            String uid = UserManager.getInstance().getUid();
            MkzRetrofit.getInstance(getApplicationContext()).
                    chapterDownloadAdd(uid, UserManager.getInstance().getSign(), chapterId, comicId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResult object) {
                            if (object.isSuccess()) {
                                //已经成功添加
                                UserManager.getInstance().isHasAddDownload = true;

                            }
                        }
                    });
        }

        /**
         * Makes the chapter current, sets its page list (stored or fetched), downloads each page
         * not yet done, and returns true when the chapter finished or was paused and false when it
         * failed or the comic was restarted.
         */
        private boolean cacheChapter(ChapterCacheInfo cacheInfo) {
            currentChapterInfo = cacheInfo;
            //标记为正在缓存
            currentChapterInfo.setStatus(20);
            // 本地没有页面数据时，先获取章节页面列表，获取成功才进入循环缓存
            List<ChapterCachePage> pages = CacheDataUtils.getChapterPage(currentChapterInfo);
            // Without stored pages the list is fetched from the server; if that yields nothing the
            // chapter is set to 40 and fails before any page is tried.
            if (pages.isEmpty()) {

                List<ChapterCachePage> datas = getChapterPages(currentChapterInfo);
                if (datas.isEmpty()) {
                    currentChapterInfo.setStatus(40);
                    updateStatus(currentChapterInfo);
                    return false;
                }

                // Fetched pages are added to the working list and stored, and pageSize becomes the
                // fetched count, which the completion check below compares against.
                pages.addAll(datas);
                CacheDataUtils.insertOrUpdate(datas);
                currentChapterInfo.setPageSize(datas.size());
                updateStatus(currentChapterInfo);
            } else {
                updateStatus(currentChapterInfo);
            }

            if (retartCurrentComic) {//删除缓存时会变成true
                return false;
            }

            // Checked before each page: a restart returns false at once, a pause (set from another
            // thread on this same object) ends the loop, already-downloaded pages (30) are
            // skipped, and the first failed page stops the chapter.
            for (ChapterCachePage page : pages) {
                if (retartCurrentComic) {
                    return false;
                }
                if (currentChapterInfo.getStatus() == 30) {//点击了暂停按钮
                    break;
                }
                if (page.getStatus() == 30) {
                    continue;
                }
                hasAnyPageCached = true;
                boolean cached = cacheChapterPage(currentChapterInfo, page);
                if (!cached) {
                    break;
                }
            }
            boolean success = true;
            //如果该章缓存完成
            if (currentChapterInfo.getCachedPage() == currentChapterInfo.getPageSize()) {
                currentChapterInfo.setStatus(50);
                boolean result = updateStatus(currentChapterInfo);
                if (result) {
                    currentComic.increaseCachedChapter();
                    CacheDataUtils.insertOrUpdate(currentComic);
                }
            } else if (currentChapterInfo.getStatus() == 30) {
                currentChapterInfo.setStatus(30);
                updateStatus(currentChapterInfo);
            } else {
                currentChapterInfo.setStatus(40);
                updateStatus(currentChapterInfo);
                success = false;
            }
            return success;
        }

        /**
         * Writes nothing and returns false if the stored row is missing or its stored status is 0.
         * Otherwise it stores the chapter, shows a progress notification for 20, 40 or 50, and
         * publishes the chapter to observers. The return value decides whether cacheChapter counts
         * a finished chapter.
         */
        private boolean updateStatus(ChapterCacheInfo cacheInfo) {
            ChapterCacheInfo tmp = CacheDataUtils.query(cacheInfo.getComicId(), cacheInfo.getChapterId());
            if (tmp == null) {
                return false;
            }
            if (tmp.getStatus() == 0) {
                return false;
            }
            CacheDataUtils.insertOrUpdate(cacheInfo);
            if (cacheInfo.getStatus() == 20){
                showNotification(notifyId, currentComic, getString(R.string.mkz_cacheing_for) + cacheInfo.getShowNumber() + getString(R.string.topic), cacheInfo);
            }else if (cacheInfo.getStatus() == 40){
                showNotification(notifyId, currentComic, getString(R.string.mkz_cache_for) + cacheInfo.getShowNumber() + getString(R.string.mkz_topic_fail), cacheInfo);
            }else if(cacheInfo.getStatus() == 50 ){
                showNotification(notifyId, currentComic, getString(R.string.mkz_cache_for) + cacheInfo.getShowNumber() + getString(R.string.mkz_topic_finish), cacheInfo);
            }
            EVENT_PUBLISH_SUBJECT.onNext(cacheInfo);
            return true;
        }

        /**
         * 缓存一张图片
         */
        private boolean cacheChapterPage(ChapterCacheInfo chapterInfo, ChapterCachePage page) {
            // The URL comes from the page's image name and the quality copied from the chapter
            // when the page list was fetched; the page is marked 10 in memory only.
            String fileName = page.getImage();
            String quality = page.getImageQuality();
            String signUrl = ImageQualityUtil.getQualityUrl(fileName, quality, true);
            String temp = StringUtils.getCnText(signUrl);
            page.setStatus(10);
            FutureTarget<File> future = Glide.with(CacheService.this)
                    .download(temp)
                    .submit();
            // When clear-all is set, the download is left running, the notification is removed,
            // and true is returned, so the chapter loop goes on while run() stops after this pass.
            if (isClearAllDown){
                cancelNotification(notifyId);
                return true;
            }
            File target = null;
                    // Blocks until Glide finishes; on interrupt or failure the request is
                    // cancelled and target stays null, which counts as failure below.
                    try {
                        target = future.get();
                    } catch (InterruptedException e) {
                        future.cancel(true);
                    } catch (ExecutionException e) {
                        future.cancel(true);
                    }

            boolean success = target != null;
            // A failed page is stored as 20, and the chapter becomes 40 unless it was paused
            // meanwhile, so a pause is not overwritten.
            if (!success) {//失败
                page.setStatus(20);
                CacheDataUtils.insertOrUpdate(page);
                if (chapterInfo.getStatus() != 30) {
                    chapterInfo.setStatus(40);
                    updateStatus(chapterInfo);
                }
            } else {//成功
                // A page that finishes after its chapter was paused is neither stored as done nor
                // counted in cachedPage.
                if (chapterInfo.getStatus() != 30) {
                    page.setStatus(30);
                    CacheDataUtils.insertOrUpdate(page);
                    chapterInfo.setCachedPage(chapterInfo.getCachedPage() + 1);
                    updateStatus(chapterInfo);
                }
            }
            return success;
        }

        /**
         * Chains two requests: readCheck returns a key and value that become a parameter of the
         * content request. Every success and error path counts the latch down once, so the wait
         * below ends early when the requests finish.
         */
        private List<ChapterCachePage> getChapterPages(ChapterCacheInfo chapterInfo) {
            final Context context = CacheService.this;
            final List<ChapterPage> chapterPages = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(1);
            final String cache = NetAccessStrategy.NET;
            MkzRetrofit
                    .getInstance(context)
                    .readCheck(chapterInfo.getChapterId(), chapterInfo.getComicId(), UserManager.getInstance().getSign(), UserManager.getInstance().getUid(), "2", "")
                    .subscribe(new Action1<ReadCheckBean>() {
                        @Override
                        public void call(ReadCheckBean readCheckBean) {
                            if (readCheckBean.isSuccess()) {
                                Map<String, String> params = new HashMap<>();
                                params.put(readCheckBean.getKey(), readCheckBean.getValue());
                                MkzRetrofit
                                        .getInstance(context)
                                        .getChapterContent(chapterInfo.getComicId(), chapterInfo.getChapterId(), params, cache)
                                        .subscribe(new Action1<List<ChapterPage>>() {
                                            @Override
                                            public void call(List<ChapterPage> list) {
                                                if (!CollectionUtils.isEmpty(list)) {
                                                    chapterPages.addAll(list);
                                                }
                                                latch.countDown();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                latch.countDown();
                                            }
                                        });
                            } else {
                                latch.countDown();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            latch.countDown();
                        }
                    });

            try {
                // Waits at most 2 seconds; an interrupt just ends the wait, and pages not received
                // by then are not included.
                latch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }

            if (chapterPages.isEmpty()) {
                return Collections.emptyList();
            }

            List<ChapterCachePage> ret = new ArrayList<>();
            for (ChapterPage cp : chapterPages) {
                // Each page is tagged with the chapter's uid, comic ID, chapter ID and image
                // quality; cacheChapterPage later uses that quality to build the download URL.
                ChapterCachePage ccp = ChapterCachePage.create(chapterInfo.getUid(), chapterInfo.getComicId(), chapterInfo.getChapterId(), cp);
                ccp.setImageQuality(chapterInfo.getImageQuality());
                ret.add(ccp);
            }

            return ret;
        }
    }
}
