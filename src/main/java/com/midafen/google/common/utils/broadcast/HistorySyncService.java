/*
 * Runs as a foreground service that, one second after each start, reconciles the logged-in user's
 * comic and novel reading history with the server. onCreate shows a notification so the service
 * can run in the foreground, and onStartCommand schedules the work and then stops the service.
 * Comic and novel sync follow the same path. Each fetches the remote list, compares it with local
 * records by id, and sends the local records the server lacks, or holds with an older read time,
 * as JSON to a merge endpoint. Requests run on io threads, and their responses are not inspected.
 */
package com.midafen.google.common.utils.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.midafen.google.bean.Bean;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.novel.read.NovelRepository;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.bean.HistoryMergeBean;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.network.HistoryCall;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HistorySyncService extends Service {
    NotificationManager notificationManager;
    /**
     * Used as the channel id on Android O and later. The channel and the notification builder both
     * read this field, so they always match.
     */
    String notificationId = "channelId";
    String notificationName = "channelName";

    /**
     * Each start waits one second on a new thread and then syncs comic and novel history, but only
     * while a user is logged in. The try only catches errors raised while the requests are being
     * set up; the requests run asynchronously, so their failures reach the empty onError handlers
     * instead. Once they are set up the service stops itself; the requests carry on on their own
     * threads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动1秒后执行耗时的异步操作
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Long>() {
            // Runs on the timer's new thread once the one-second delay ends.
            @Override
            public void call(Long aLong) {
                // Only exceptions thrown while building and subscribing the requests land here,
                // for example from UserManager or the Retrofit factory.
                try {
                    //从云端取已经看过的漫画记录
                    if (UserManager.getInstance().isLogin()) {
                        // Each sync subscribes and returns at once, so the comic and novel
                        // requests run side by side rather than one after the other.
                        syncHistoryList();//同步漫画观看历史
                        syncNovelHistoryList();//同步小说观看历史
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether or not a user is logged in, so every start removes the
                // notification and ends the service after the one delay.
                stopForeground(true);
                stopSelf();
            }
        });
        // Returns the superclass value, which tells the system how to treat the service if its
        // process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before any onStartCommand, so the notification is
        // already up while the delayed work waits.
        startForegroundService();
    }

    private void startForegroundService() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so running this on
            // every onCreate is harmless.
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

        }
        // Notification id 1 is the one that stopForeground(true) in onStartCommand removes.
        startForeground(1, getNotification());
    }

    private Notification getNotification() {
        // On O and later the channel id set below ties this notification to the channel created in
        // startForegroundService.
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder.setChannelId(notificationId);
        }

        Notification notification = builder.build();
        return notification;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through start commands.
        return null;
    }

    /**
     * 同步历史列表
     */
    private void syncHistoryList() {
        UserManager mUserManager = UserManager.getInstance();
        // The third argument is a type code passed as a string; the novel sync sends a different
        // code through another client.
        MkzRetrofit.getInstance(getApplicationContext()).getHistory(mUserManager.getUid(),
                mUserManager.getSign(),
                "101").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<List<HistoryBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<HistoryBean> historyBeens) {
                //获取到远程历史记录
                List<ComicBean> remoteBooks = new ArrayList<>();
                // Copies each remote record into a ComicBean so it can be compared with local
                // records of the same type. The int type becomes a string through concatenation.
                for (HistoryBean bean : historyBeens) {
                    ComicBean books = new ComicBean();
                    books.setComicId(bean.getObject_id());
                    books.setType(bean.getType() + "");
                    books.setLastReadChapterId(bean.getChapter_id());
                    books.setStatus(bean.getStatus());
                    books.setReadTime(bean.getRead_time());
                    books.setComic_look_time(bean.getLook_time());
                    books.setLastPageId(bean.getPage_id());
                    remoteBooks.add(books);
                }

                //从内存读取本地阅读记录
                List<ComicBean> localBooks = ReadSettingStore.getAllComicIds(getApplicationContext());

                //取出本地有的，而远程没有的阅读历史，并同步至远程。
                List<ComicBean> notfoundNotMergeBooks = new ArrayList<>();
                // Decides per local record by its id, and the first remote with the same id
                // settles it. For example, local read time 200 against remote 100 is sent. Local
                // 100 against remote 200 is skipped, and equal times are also skipped because the
                // test is strict. A local id with no remote match is always sent. The nested loops
                // cost local count times remote count.
                for (ComicBean local : localBooks) {
                    boolean existed = false;
                    for (ComicBean remote : remoteBooks) {
                        if (local.getComicId().equals(remote.getComicId()) && local.getReadTime() > remote.getReadTime()) {
                            existed = true;
                            notfoundNotMergeBooks.add(local);
                            break;
                        } else if (local.getComicId().equals(remote.getComicId())) {
                            existed = true;
                            break;
                        }
                    }
                    if (!existed) {
                        notfoundNotMergeBooks.add(local);
                    }
                }
                // The list may be empty here; mergeHistory returns early in that case.
                mergeHistory(notfoundNotMergeBooks);
            }

        });
    }

    /**
     * 历史与本地 合并
     *
     * @param list 待合并列表
     */
    private void mergeHistory(List<ComicBean> list) {
        // No request is made when nothing differs, for example when every local record matched a
        // remote one with an equal or later read time.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<HistoryMergeBean> readHistories = ComicBean.convertToHistoryMergeBean(list);

        UserManager mUserManager = UserManager.getInstance();
        // The whole list is serialized into a single JSON string and sent as one request
        // parameter.
        Gson gson = new Gson();
        MkzRetrofit.getInstance(getApplicationContext()).mergeReadHistory(
                mUserManager.getUid(), mUserManager.getSign(), gson.toJson(readHistories))
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Bean bean) {

                    }
                });
    }

    /**
     * 同步小说历史列表
     */
    private void syncNovelHistoryList() {
        UserManager mUserManager = UserManager.getInstance();

        // Uses the HistoryCall client instead of MkzRetrofit, with its own type code.
        HistoryCall.obtain().getHistory(mUserManager.getUid(),
                mUserManager.getSign(),
                String.valueOf(401))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                new Observer<List<HistoryBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final List<HistoryBean> historyBeans) {

                        // Moves the conversion, the local repository read and the comparison into
                        // a callable on an io thread. The Boolean only signals that the callable
                        // finished.
                        Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                //获取到远程历史记录
                                List<NovelRecordBean> remoteBooks = NovelRecordBean.convert(historyBeans);

                                //从内存读取本地阅读记录
                                List<NovelRecordBean> localBooks = NovelRepository.getInstance().getAllRecord();

                                //取出本地有的，而远程没有的阅读历史，并同步至远程。
                                List<NovelRecordBean> notfoundNotMergeBooks = new ArrayList<>();
                                // Follows the same rules as the comic sync, keyed on object id
                                // instead of comic id.
                                for (NovelRecordBean local : localBooks) {
                                    boolean existed = false;
                                    for (NovelRecordBean remote : remoteBooks) {
                                        //本地 有。 远程 有。 本地阅读时间晚于远程。 这种情况 更新远程
                                        if (local.getObject_id().equals(remote.getObject_id()) && local.getReadTime() > remote.getReadTime()) {
                                            existed = true;
                                            notfoundNotMergeBooks.add(local);
                                            break;
                                        } else if (local.getObject_id().equals(remote.getObject_id())) {
                                            //本地和 远程 都有。 远程 的阅读时间晚于 本地。 这种情况 还是本地过期
                                            existed = true;
                                            break;
                                        }
                                    }
                                    if (!existed) {
                                        notfoundNotMergeBooks.add(local);
                                    }
                                }
                                // Only starts an asynchronous request from this io thread. True is
                                // returned before the merge completes.
                                mergeNovelHistory(notfoundNotMergeBooks);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                            }
                        });
                    }
                });
    }

    private void mergeNovelHistory(List<NovelRecordBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Records go through NovelRecordBean.modifyPageIdZero before conversion, a step the comic
        // merge does not have.
        List<HistoryMergeBean> readHistories = NovelRecordBean.convertToHistoryMergeBean(NovelRecordBean.modifyPageIdZero(list));

        UserManager mUserManager = UserManager.getInstance();
        Gson gson = new Gson();
        HistoryCall.obtain().mergeReadHistory(
                mUserManager.getUid(), mUserManager.getSign(), gson.toJson(readHistories))
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResult bean) {

                    }
                });
    }

}
