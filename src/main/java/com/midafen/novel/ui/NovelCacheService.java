/*
 * Runs a background service that caches novel chapters in the local database, driven by start,
 * pause and delete intents built with getServiceIntent. Each intent updates the stored novel
 * record on an RxJava io thread, and a start request then launches a CacheThread if none is
 * active. That thread loads the pending novels from DbUtils and works through them one at a time,
 * checking read permission, downloading text and then chapter details for each chapter before
 * saving it. Pause and delete reach a running download by setting status 50 on the shared
 * currentNovelCacheBean, which the chapter loop checks before each chapter. Progress goes out as
 * EventBus messages.
 */
package com.midafen.novel.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.midafen.novel.bean.NovelChapterContent;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DbUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NovelCacheService extends Service {

    /**
     * 开始缓存
     */
    public static final String ACTION_START = "com.solmetec.mkz.cache.ACTION_START";

    /**
     * 暂停下载
     */
    public static final String ACTION_PAUSE = "com.solmetec.mkz.cache.ACTION_PAUSE";


    /**
     * 删除下载
     */
    public static final String ACTION_DELETE = "com.solmetec.mkz.cache.ACTION_DELETE";

    /**
     * Intent extra holding the novel id; for ACTION_DELETE it may hold several ids joined by
     * commas.
     */
    private static final String EXTRA_NOVEL = "novel";
    private static final String EXTRA_CHAPTER = "chapter";

    
    /**
     * Guarded by synchronizing on the service in the start path, so two start requests arriving
     * together create at most one worker.
     */
    private CacheThread cacheThread;
    /**
     * The novel the worker is processing now; written by the worker and read by the pause and
     * delete callbacks on io threads, which use it to stop the download in progress.
     */
    private NovelCacheBean currentNovelCacheBean;


    /**
     * 获取缓存服务的Intent
     *
     * @param context
     * @return
     */
    public static Intent getServiceIntent(Context context, String novelId, String action) {
        // The caller starts the service with this intent; onStartCommand reads back the action and
        // the novel id.
        Intent intent = new Intent(context, NovelCacheService.class);
        intent.putExtra(EXTRA_NOVEL, novelId);
        intent.setAction(action);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only driven through startService
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; the action then
        // stays null and handleIntent matches no branch.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        handleIntent(intent, action);
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void handleIntent(Intent intent, String action) {
        if (TextUtils.equals(action, NovelCacheService.ACTION_START)) {
            if (intent != null) {
                final String novelId = intent.getStringExtra(EXTRA_NOVEL);
                Observable.fromCallable(new Callable<NovelCacheBean>() {
                    @Override
                    public NovelCacheBean call() throws Exception {
                        // Runs on an io thread; a novel id with no stored record returns null, yet
                        // the worker thread is still started below so queued novels are processed.
                        NovelCacheBean novelCache = DbUtils.query(novelId);
                        if (novelCache != null) {
                            // Marks the stored novel with status 5 and stamps the request time
                            // before the worker reads the queue from DbUtils.
                            novelCache.setCacheStatus(5);
                            novelCache.setCacheTime(System.currentTimeMillis());
                            DbUtils.insertOrUpdate(novelCache);
                        }
                        return novelCache;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<NovelCacheBean>(){
                    @Override
                    protected void onSuccess(NovelCacheBean mkzCache) {
                        if (mkzCache != null) {
                            Ln.d("DataOpt", "小说: " + mkzCache.getTitle() + "  =======开始");
                        }
                        //开启下载线程
                        synchronized (NovelCacheService.this) {
                            // A Thread can run only once, so a fresh CacheThread is made when
                            // there is none or the old one has finished and cleared its flag; a
                            // running worker picks up the new novel when it next reads the queue.
                            if (cacheThread == null || (!cacheThread.isRunning() && !cacheThread.isAlive())) {
                                cacheThread = new CacheThread();
                                cacheThread.start();
                            }
                        }
                    }
                });
            }
        } else if (TextUtils.equals(action, NovelCacheService.ACTION_PAUSE)) {
            if (intent != null) {
                final String novelId = intent.getStringExtra(EXTRA_NOVEL);
                Observable.fromCallable(new Callable<NovelCacheBean>() {
                    @Override
                    public NovelCacheBean call() throws Exception {
                        //如果中断当前下载任务
                        if (currentNovelCacheBean != null && currentNovelCacheBean.getStory_id().equals(novelId)) {
                            currentNovelCacheBean.setCacheStatus(50);
                        }
                        NovelCacheBean novelCache = DbUtils.query(novelId);
                        if (novelCache != null) {
                            Ln.d("DataOpt", "小说：  " + novelCache.getTitle() + "====暂停下载");
                        }
                        if(novelCache != null){
                            // The stored record also gets status 50, whether or not this novel was
                            // the one downloading.
                            novelCache.setCacheStatus(50);
                            DbUtils.insertOrUpdate(novelCache);
                        }
                        //更新小说状态
                        return novelCache;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<NovelCacheBean>(){
                    @Override
                    protected void onSuccess(NovelCacheBean mkzCache) {
                        if (mkzCache != null) {
                            EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                            // Code 19 tells listeners a pause finished; the message carries the
                            // novel id.
                            eventBusMsgBean.setCode(19);
                            eventBusMsgBean.setMsg("小说" + mkzCache.getTitle() + "暂停成功");
                            eventBusMsgBean.setMsgBean(mkzCache.getStory_id());
                            EventBus.getDefault().post(eventBusMsgBean);
                            Ln.d("DataOpt", "小说: " + mkzCache.getTitle() + "  =======暂停");
                        }
                    }
                });
            }
        } else if (TextUtils.equals(action, NovelCacheService.ACTION_DELETE)) {
            if (intent != null) {
                final String novelId = intent.getStringExtra(EXTRA_NOVEL);
                Observable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() {
                        //删除小说缓存
                        if (StringUtils.isNotEmpty(novelId)) {
                            // Splits a comma list, for example "a,,b" into "a", "", "b"; empty
                            // pieces are skipped by the check below.
                            String[] ids = novelId.split(",");
                            for (String id : ids) {
                                if (!TextUtils.isEmpty(id)) {
                                    //如果中断当前下载任务
                                    if (currentNovelCacheBean != null && currentNovelCacheBean.getStory_id().equals(id)) {
                                        currentNovelCacheBean.setCacheStatus(50);
                                    }
                                    NovelCacheBean novelCache = DbUtils.query(id);
                                    if (novelCache != null) {
                                        // Clearing happens only for ids that still have a stored
                                        // record; unknown ids are ignored.
                                        DbUtils.clearNovelCache(novelCache);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<Void>(){
                    @Override
                    protected void onSuccess(Void aVoid) {
                        EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                        // Code 21 reports a batch delete; the message carries the whole original
                        // id string, commas included.
                        eventBusMsgBean.setCode(21);
                        eventBusMsgBean.setMsg("小说批量删除成功");
                        eventBusMsgBean.setMsgBean(novelId);
                        EventBus.getDefault().post(eventBusMsgBean);
                        Ln.d("DataOpt", "小说: " + novelId + "  =======删除成功");
                    }
                });
            }
        }
    }

    //私有的缓存线程
    private class CacheThread extends Thread {
        /**
         * volatile because start requests check it from other threads through isRunning().
         */
        private volatile boolean isRunning = false;
        /**
         * Kept so the chapter loop can unsubscribe the whole pipeline when a pause is seen.
         */
        private Subscription mSubscribe;

        @Override
        public void run() {
            //获取待下载小说列表
            final List<NovelCacheBean> isCacheList = DbUtils.getNovelNeedCacheList();
            // An empty queue ends the run without touching isRunning, so the thread finishes and
            // the next start request builds a new one.
            if (CollectionUtils.isEmpty(isCacheList)) return;
            if (isRunning) return;
            // Copies the list so the index-based walk below works on a fixed set of novels.
            final List<NovelCacheBean> downNovelCacheList = new ArrayList<>(isCacheList);
            isRunning = true;
            //遍历下载列表
            mSubscribe = Observable
                    .range(0, downNovelCacheList.size())
                    .map(new Func1<Integer, List<NovelChapterCacheInfo>>() {
                        @Override
                        public List<NovelChapterCacheInfo> call(Integer index) {
                            // flatMap below asks for the next novel only after the previous one has
                            // finished, so the bean still held here is that finished novel.
                            if (index > 0 && currentNovelCacheBean.getCacheStatus() != 20) {
                                // The finished novel gets status 40 unless a chapter failed and
                                // left it at 20.
                                currentNovelCacheBean.setCacheStatus(40);
                                DbUtils.insertOrUpdate(currentNovelCacheBean);
                            }
                            // From here on every chapter step reads this shared field, so it must
                            // point to the novel whose chapters are being handled.
                            currentNovelCacheBean = downNovelCacheList.get(index);
                            //小说开始下载
                            Ln.d("DataOpt", "开始下载小说：" + currentNovelCacheBean.getTitle() + ":" + currentNovelCacheBean.getStory_id());
                            // Status 10 is stored for the novel being downloaded, and code 20 is
                            // posted with the bean so screens can show it.
                            currentNovelCacheBean.setCacheStatus(10);
                            DbUtils.insertOrUpdate(currentNovelCacheBean);

                            //发送消息通知下载开始
                            EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                            eventBusMsgBean.setCode(20);
                            eventBusMsgBean.setMsg("小说" + currentNovelCacheBean.getTitle() + "开始缓存");
                            eventBusMsgBean.setMsgBean(currentNovelCacheBean);
                            EventBus.getDefault().post(eventBusMsgBean);
                            // Only chapters DbUtils reports as waiting for this novel are fetched.
                            return DbUtils.getWaitNovelChapterCacheInfos(currentNovelCacheBean.getStory_id());
                        }
                    })
                    .flatMap(new Func1<List<NovelChapterCacheInfo>, Observable<NovelChapterCacheInfo>>() {
                        @Override
                        public Observable<NovelChapterCacheInfo> call(final List<NovelChapterCacheInfo> chapterCacheInfos) {
                            // The flatMap below is given a concurrency of 1, so one novel's
                            // chapter list is handled at a time; concatMap keeps chapters in order
                            // within it.
                            return Observable
                                    .range(0, chapterCacheInfos.size(), Schedulers.trampoline())
                                    .concatMap(new Func1<Integer, Observable<NovelChapterCacheInfo>>() {
                                        @Override
                                        public Observable<NovelChapterCacheInfo> call(Integer index) {
                                            final NovelChapterCacheInfo chapterCacheInfo = chapterCacheInfos.get(index);
                                            // Checked before each chapter, so a pause or delete
                                            // takes effect between chapters rather than
                                            // mid-request.
                                            if (currentNovelCacheBean.getCacheStatus() == 50) {
                                                Ln.d("DataOpt", "小说：  " + currentNovelCacheBean.getTitle() + "====暂停下载");
                                                currentNovelCacheBean.setCacheStatus(50);
                                                // The record is written back only if it still
                                                // exists, so a novel removed by ACTION_DELETE is not
                                                // recreated.
                                                if (DbUtils.query(currentNovelCacheBean.getStory_id()) != null) {
                                                    DbUtils.insertOrUpdate(currentNovelCacheBean);
                                                }
                                                // Unsubscribing drops the rest of this pipeline;
                                                // stopCache then clears the flag and reads the queue
                                                // again on this thread.
                                                if (mSubscribe != null) {
                                                    mSubscribe.unsubscribe();
                                                    stopCache();
                                                }
                                            }
                                            Ln.d("DataOpt", "开始检查权限：" + chapterCacheInfo.getStory_id() + "的章节:" + chapterCacheInfo.getTitle());
                                            // The read check supplies the content URL for the
                                            // chapter; an empty URL means the check failed and is
                                            // handled in the next step.
                                            return NovelCall.obtain()
                                                    .getNovelReadCheck(chapterCacheInfo.getChapter_id(), chapterCacheInfo.getStory_id(), BaseUserManager.mUid, BaseUserManager.mSign)
                                                    .map(new Func1<NovelReadCheckBean, NovelChapterCacheInfo>() {
                                                        @Override
                                                        public NovelChapterCacheInfo call(NovelReadCheckBean novelReadCheckBean) {
                                                            chapterCacheInfo.setUrl(novelReadCheckBean.getUrl());
                                                            return chapterCacheInfo;
                                                        }
                                                    });
                                        }
                                    })
                                    .concatMap(new Func1<NovelChapterCacheInfo, Observable<NovelChapterCacheInfo>>() {
                                        @Override
                                        public Observable<NovelChapterCacheInfo> call(final NovelChapterCacheInfo chapterCacheInfo) {
                                            // With no URL the chapter skips the content download
                                            // and passes on with empty content; status 20 on the
                                            // novel keeps onCompleted from marking it 40.
                                            if (TextUtils.isEmpty(chapterCacheInfo.getUrl())) {
                                                Ln.d("DataOpt", "章节权限检查失败：" + chapterCacheInfo.getStory_id() + "的章节:" + chapterCacheInfo.getTitle());
                                                currentNovelCacheBean.setCacheStatus(20);
                                                return Observable.just(chapterCacheInfo);
                                            } else {
                                                Ln.d("DataOpt", "开始章节下载：" + chapterCacheInfo.getStory_id() + "的章节:" + chapterCacheInfo.getTitle());
                                            }
                                            // The content is downloaded from the URL returned by
                                            // the read check.
                                            return NovelCall.obtain().
                                                    getNovelChapterContent(chapterCacheInfo.getUrl())
                                                    .map(new Func1<NovelChapterContent, NovelChapterCacheInfo>() {
                                                        @Override
                                                        public NovelChapterCacheInfo call(NovelChapterContent novelChapterContent) {
                                                            chapterCacheInfo.setContent(novelChapterContent.getContent());
                                                            return chapterCacheInfo;
                                                        }
                                                    });
                                        }
                                    })
                                    .concatMap(new Func1<NovelChapterCacheInfo, Observable<NovelChapterCacheInfo>>() {
                                        @Override
                                        public Observable<NovelChapterCacheInfo> call(final NovelChapterCacheInfo cacheInfo) {
                                            // Empty content skips the details request; the chapter
                                            // reaches the subscriber with no content and is
                                            // counted as failed there.
                                            if (TextUtils.isEmpty(cacheInfo.getContent())) {
                                                Ln.d("DataOpt", "章节基本信息下载失败：" + cacheInfo.getStory_id() + "的章节:" + cacheInfo.getTitle());
                                                currentNovelCacheBean.setCacheStatus(20);
                                                return Observable.just(cacheInfo);
                                            } else {
                                                Ln.d("DataOpt", "开始章节详情下载：" + cacheInfo.getStory_id() + "的章节:" + cacheInfo.getTitle());
                                            }
                                            //章节详细信息事件
                                            return NovelCall.obtain().getNovelChapterInfo(
                                                    cacheInfo.getChapter_id(),
                                                    cacheInfo.getStory_id())
                                                    .map(new Func1<NovelChapterInfo, NovelChapterCacheInfo>() {
                                                        @Override
                                                        public NovelChapterCacheInfo call(NovelChapterInfo novelChapterInfo) {
                                                            Ln.d("DataOpt", "章节详情下载完成：" + cacheInfo.getStory_id() + "的章节:" + cacheInfo.getTitle());
                                                            cacheInfo.setAbort(novelChapterInfo.getAbout());
                                                            return cacheInfo;
                                                        }
                                                    });
                                        }
                                    });

                        }
                    }, 1)
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new BaseSuscribe<NovelChapterCacheInfo>() {
                        @Override
                        protected void onSuccess(NovelChapterCacheInfo getChapterCacheInfo) {
                            //处理完成下载的章节信息和内容
                            if (TextUtils.isEmpty(getChapterCacheInfo.getContent())) {
                                // A chapter that failed at any step ends here with empty content
                                // and is not saved.
                                Ln.d("DataOpt", "章节下载失败：" + getChapterCacheInfo.getStory_id() + "的章节:" + getChapterCacheInfo.getTitle());
                                currentNovelCacheBean.setCacheStatus(20);
                            } else {
                                Ln.d("DataOpt", "章节下载完成:" + getChapterCacheInfo.getStory_id() + "=====" + getChapterCacheInfo.getTitle());
                                //下载成功添加下载日志
                                NovelCall.obtain()
                                        .novelChapterDownloadAdd(BaseUserManager.mUid, BaseUserManager.mSign, getChapterCacheInfo.getStory_id(), getChapterCacheInfo.getChapter_id())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new BaseSuscribe<BaseResult>() {
                                            @Override
                                            protected void onSuccess(BaseResult baseResult) {
                                                Ln.d("DataOpt", "添加章节日志成功:" + getChapterCacheInfo.getStory_id() + "======" + getChapterCacheInfo.getStory_id());
                                            }
                                        });
                                //下载成功保存章节内容
                                getChapterCacheInfo.setCacheStatus(50);
                                // Stores the content size in bytes using the platform default
                                // charset; for example, a 3-character text of 3-byte characters in
                                // UTF-8 gives 9.
                                getChapterCacheInfo.setMemorySize(getChapterCacheInfo.getContent().getBytes().length);
                                // Saving with status 50 records the chapter as done; code 18 then
                                // tells listeners with the saved chapter.
                                DbUtils.insertOrUpdate(getChapterCacheInfo);
                                //缓存成功通知更新
                                EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                                eventBusMsgBean.setCode(18);
                                eventBusMsgBean.setMsg("小说缓存成功");
                                eventBusMsgBean.setMsgBean(getChapterCacheInfo);
                                EventBus.getDefault().post(eventBusMsgBean);
                            }
                        }

                        @Override
                        public void onError(Throwable best) {
                            // The library base subscriber's error handling runs first.
                            super.onError(best);
                            Ln.d("下载出现异常=====:" + best.getMessage());
                            // After an error the worker stops; the next start request reads the
                            // queue stored in DbUtils again.
                            isRunning = false;
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // Runs once after every novel's chapters are done, so
                            // currentNovelCacheBean is the last novel processed.
                            Ln.d("DataOpt", "小说下载完成" + currentNovelCacheBean.getTitle());
                            // A novel with any failed chapter keeps status 20; otherwise it is
                            // stored as 40.
                            if (currentNovelCacheBean.getCacheStatus() == 20) {
                                Ln.d("DataOpt", "有章节检查权限失败或下载失败!" + currentNovelCacheBean.getTitle());
                            } else {
                                currentNovelCacheBean.setCacheStatus(40);
                                DbUtils.insertOrUpdate(currentNovelCacheBean);
                            }
                            // When the last novel in this run's list has been handled, stopCache
                            // reads the queue again to pick up novels added meanwhile.
                            if (currentNovelCacheBean.getStory_id().equals(downNovelCacheList.get(downNovelCacheList.size() - 1).getStory_id())) {
                                stopCache();
                            }
                        }
                    });

        }


        private void stopCache() {
            // Clearing the flag first lets run() pass its isRunning check and start a new pass.
            isRunning = false;
            // The new pass runs on the same thread inside this call; it ends when the queue from
            // DbUtils is empty.
            run();//更新后退出重新运行。
        }


        /**
         * Read by start requests together with isAlive() to decide whether a new worker thread is
         * needed.
         */
        public boolean isRunning() {
            return isRunning;
        }
    }

}
