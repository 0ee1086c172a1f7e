/*
 * Shows the cached chapters of one comic and lets the user start, pause, resume, read or delete
 * them. onCreate gets the comic from the intent extra, or from a static JSON copy if the extra is
 * missing. loadData then polls the cache store until the chapter count stops changing and hands
 * the list to the inner adapter. Progress events from CacheService update single rows and call
 * monitorStatus, which decides whether the bottom bar offers start-all or pause-all. An edit mode,
 * toggled by manage(), swaps that bar for select-all and delete controls. Deletion runs on an io
 * thread, updates the stored counts and publishes the changed comic on a static subject.
 */
package com.midafen.google.business.cache;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.midafen.google.MainActivity;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.CacheListFragment;
import com.midafen.google.business.main.bookshelf.HistoryListFragment;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The activity is its own click and list-item listener. Row taps are handled both by onItemClick
 * and by the adapter's onClick on the row's inner layouts, and the two use the same status rules.
 */
public class CacheDetailActivity extends BaseRxActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String EXTRA_COMIC = "comic";
    private static final int REQUEST_READ_COMIC = 109;
    /**
     * A JSON copy of the last comic passed to genIntent. It is shared by every instance and
     * outlives the activity, and onCreate uses it when the intent has no serialized comic.
     */
    private static String comicStr = "";
    /**
     * Other screens subscribe through getStatusObservable. deleteSelected emits the updated comic
     * here after chapters are removed, so listeners can refresh their counts.
     */
    private static final PublishSubject<ComicCacheBean> EVENT_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * Serializes the comic twice: once as a Serializable extra and once as JSON into the static
     * comicStr. Because the field is overwritten on each call, it only ever holds the most recent
     * comic.
     */
    public static Intent genIntent(Context context, ComicCacheBean comicBean) {
        Intent intent = new Intent(context, CacheDetailActivity.class);
        intent.putExtra(EXTRA_COMIC, comicBean);
        Gson gson = new Gson();
        comicStr = gson.toJson(comicBean);
        return intent;
    }

    public static Observable<ComicCacheBean> getStatusObservable() {
        // onBackpressureBuffer keeps events queued for subscribers that fall behind, instead of
        // failing with a backpressure error.
        return EVENT_PUBLISH_SUBJECT.onBackpressureBuffer();
    }

    /**
     * Set in onCreate when this activity is the task root. Leaving then also opens MainActivity,
     * so the user does not drop out of the app.
     */
    private boolean isAtRoot;

    private LinearLayout rootView;
    private LinearLayout manageLayout;
    private LinearLayout startAll;
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout downloadbuttonLayout;
    private ImageView manageIv;
    private ComicCacheBean comicBean;
    private ImageView manageView;
    private TextView finishMangeTv;
    private ListView chapterListView;
    private ChapterListAdapter listAdapter;
    private TextView selectAllView;
    private TextView startAllView;
    private TextView deleteBtn;
    private View btnSelectAll;
    private View deleteView;
    private View btnStartAll; //开始、暂停全部下载
    private TextView titleView;

    /**
     * True while the select/delete controls replace the download bar. The adapter keeps its own
     * copy of this flag, synced by manage() through setEditMode.
     */
    private boolean isEditMode;
    /**
     * Describes what the select-all button will do next. True means the next tap selects every
     * row; false means it clears them.
     */
    private boolean isSelectAll = true;
    /**
     * True when the bottom button currently offers start-all and false when it offers pause-all.
     * monitorStatus and startCacheAll rewrite it.
     */
    private boolean isStartAll = false;
    /**
     * Set by monitorStatus when no row is in status 10, 20, 30 or 40. manage() then keeps the
     * download bar hidden when it leaves edit mode.
     */
    private boolean isCompleteDownload;
    /**
     * The previous poll result in loadData. A new result is only accepted once its size matches
     * this list, so null means no result has been stored yet.
     */
    private List<ChapterCacheInfo> dbDataList;
    /**
     * Holds the last-read chapter id and page id for this comic. Both are empty strings when there
     * is no history, so readers check first before comparing ids.
     */
    private Pair<String, String> readHistoryInfo;
    /**
     * Alternates on every status-50 progress event in processProgress. The cached-chapter count is
     * incremented only when it was false.
     */
    private boolean isAdd = false;
    /**
     * The running poll from loadData. It is unsubscribed before a new poll starts, once the data
     * is stable, and on error.
     */
    private Subscription timer;
    private String comicTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized extra is tried first. The JSON fallback only helps when the extra is
        // absent and genIntent has run earlier in the same process; with neither, the activity
        // finishes before any views are set up.
        comicBean = (ComicCacheBean) getIntent().getSerializableExtra(EXTRA_COMIC);
        if (comicBean == null && !TextUtils.isEmpty(comicStr)) {
            comicBean = new Gson().fromJson(comicStr, ComicCacheBean.class);
        }
        if (comicBean == null) {
            finish();
            return;
        }
        setContentView(com.caldatec.google.R.layout.mkz_activity_cache_detail);
        findViewById(com.caldatec.google.R.id.white_back).setOnClickListener(this);
        titleView = (TextView) findViewById(com.caldatec.google.R.id.title_text);
        comicTitle = comicBean.getComicName();
        titleView.setText(comicBean.getComicName());
        rootView = (LinearLayout) findViewById(com.caldatec.google.R.id.cache_detail_layout);
        manageView = (ImageView) findViewById(com.caldatec.google.R.id.iv_manage);
        // The manage icon and the start-all button stay hidden until loadData has a stable,
        // non-empty chapter list.
        manageView.setVisibility(View.INVISIBLE);
        manageView.setOnClickListener(this);
        finishMangeTv = (TextView) findViewById(com.caldatec.google.R.id.tv_finish);
        finishMangeTv.setVisibility(View.GONE);
        finishMangeTv.setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.more_layout).setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        manageLayout = (LinearLayout) inflater.inflate(com.caldatec.google.R.layout.mkz_layout_cache_detail_manage, null);
        downloadbuttonLayout = (FrameLayout) inflater.inflate(com.caldatec.google.R.layout.mkz_layout_cache_download_manage, null);
        // Both bars share one set of params: full width and 50dp converted to pixels. They are
        // added below the list, and the manage bar starts hidden, so only the download bar shows
        // at first.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 50.0f));
        rootView.addView(downloadbuttonLayout, layoutParams);
        rootView.addView(manageLayout, layoutParams);
        startAll = (LinearLayout) downloadbuttonLayout.findViewById(com.caldatec.google.R.id.start_all);
        manageLayout.setVisibility(View.GONE);

        // The adapter starts empty and is filled by loadData's subscriber once polling settles.
        listAdapter = new ChapterListAdapter(this, new ArrayList<ChapterCacheInfo>());
        chapterListView = (ListView) findViewById(com.caldatec.google.R.id.chapter_list);
        chapterListView.setAdapter(listAdapter);
        chapterListView.setOnItemClickListener(this);

        btnSelectAll = findViewById(com.caldatec.google.R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);
        selectAllView = (TextView) findViewById(com.caldatec.google.R.id.tv_select_all);
        deleteView = findViewById(com.caldatec.google.R.id.btn_delete);
        deleteView.setOnClickListener(this);
        deleteBtn = (TextView) findViewById(com.caldatec.google.R.id.tv_cache_selected);

        btnStartAll = findViewById(com.midafen.novel.R.id.start_layout);
        btnStartAll.setVisibility(View.INVISIBLE);
        btnStartAll.setOnClickListener(this);
        startAllView = (TextView) findViewById(com.caldatec.google.R.id.tv_start_all);

        // Starts the chapter poll and subscribes to download progress. The read history is looked
        // up after these calls, but before any rows can render, because the poll delivers its
        // results later on the main thread.
        loadData(comicBean.getComicId());
        receiveCacheProgress();
        recordEnter();

        readHistoryInfo = queryReadHistory(comicBean.getComicId());
        if (isTaskRoot()) {
            isAtRoot = true;
        }

        // When reading history changes elsewhere, the last-read pair is looked up again and the
        // rows redraw. This moves the continue-read marker and the progress colour to the right
        // chapter.
        HistoryListFragment.HISTORY_PUBLISH_SUBJECT.compose(this.<Boolean>avoidStateLoss())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (listAdapter != null) {
                            readHistoryInfo = queryReadHistory(comicBean.getComicId());
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the same comic id is ignored. Only a different comic reloads the title,
        // history and chapter list in this same instance.
        if (intent.hasExtra(EXTRA_COMIC)) {
            ComicCacheBean bookBean = (ComicCacheBean) intent.getSerializableExtra(EXTRA_COMIC);
            if (!TextUtils.equals(bookBean.getComicId(), comicBean.getComicId())) {
                comicBean = bookBean;
                readHistoryInfo = queryReadHistory(comicBean.getComicId());
                titleView.setText(comicBean.getComicName());
                loadData(comicBean.getComicId());
                recordEnter();
            }
        }
    }

    private void recordEnter() {
        Map<String, String> values = new HashMap<>();
        values.put("comicTitle", comicBean.getComicName());
    }

    @Override
    public void onClick(View v) {
        // The tv_finish and iv_manage views both call manage(), which toggles edit mode, so one
        // handler both enters and leaves it.
        switch (v.getId()) {
            case com.caldatec.google.R.id.iv_manage:
            case com.caldatec.google.R.id.tv_finish:
                manage();
                break;

            case com.caldatec.google.R.id.white_back:
                onBack();
                break;

            case com.caldatec.google.R.id.more_layout:
                cacheMore();

                break;
            case com.caldatec.google.R.id.btn_select_all:
                selectAll();
                break;
            case com.caldatec.google.R.id.btn_delete:
                deleteSelected();
                break;
            case com.midafen.novel.R.id.start_layout://开始、暂停全部下载
                startCacheAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing through super when MainActivity is started for a root
        // task.
        super.onBackPressed();
        if (isAtRoot) {
            startMain();
        }
    }

    private void onBack() {
        // MainActivity is started with FLAG_ACTIVITY_NEW_TASK before finish(), so the app stays
        // open when this was the only activity in its task.
        if (isAtRoot) {
            startMain();
        }
        finish();
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Searches the locally stored comics and stops at the first one whose id matches. A missing
     * comic or an empty chapter or page id all give ("", ""), which callers treat as no history.
     */
    public Pair<String, String> queryReadHistory(String comicId) {
        List<ComicBean> readComicList = ReadSettingStore.getLocalComic(this);
        for (ComicBean readComic : readComicList) {
            if (readComic.getComicId().equals(comicId)) {
                String pageId = readComic.getLastPageId();
                String chapterId = readComic.getLastReadChapterId();
                if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(pageId)) {
                    return new Pair<>("", "");
                }
                return new Pair<>(chapterId, pageId);
            }
        }
        return new Pair<>("", "");
    }

    private void refreshReadHistory(String chapterId, String pageId) {
        readHistoryInfo = new Pair<>(chapterId, pageId);
    }

    /**
     * Polls every 200ms because the chapter list may still be growing. Results are accepted only
     * when two non-empty polls in a row return the same count. Example: sizes 10, 12, 12 are
     * stored, replaced, then accepted on the third tick, which shows 12 rows. A comic missing from
     * the store returns early, with no dialog and no poll.
     */
    private void loadData(String comicId) {
        // Stops any earlier poll so two timers never write to dbDataList and the adapter at the
        // same time.
        if (timer != null) timer.unsubscribe();
        ComicCacheBean bookBean = CacheDataUtils.query(comicId);
        if (bookBean == null) {
            return;
        }
        // Clearing the list makes the first tick of this new poll only record a baseline, even if
        // the previous comic had the same number of chapters.
        dbDataList = null;
        final Dialog dialog = MkzDialogUtils.showProgressDialog(this, getString(com.midafen.novel.R.string.mkz_cache_in_loading), false, null);
        this.timer = Observable.interval(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<ChapterCacheInfo>>>() {
                    @Override
                    public Observable<List<ChapterCacheInfo>> call(Long aLong) {
                        return Observable.fromCallable(new Callable<List<ChapterCacheInfo>>() {
                            @Override
                            public List<ChapterCacheInfo> call() throws Exception {
                                return CacheDataUtils.getCachableChapter(CacheDetailActivity.this.comicBean);
                            }
                        });
                    }
                }).compose(this.<List<ChapterCacheInfo>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChapterCacheInfo>>() {
                    @Override
                    public void call(List<ChapterCacheInfo> chapterInfos) {
                        // The dialog is dismissed on each tick. This includes empty results, which
                        // are skipped without becoming the baseline.
                        MkzDialogUtils.dismissDialog(dialog);
                        if (chapterInfos.isEmpty()) {
                            return;
                        }
                        // 两次查询结果数量一致时才认为数据已稳定
                        if (dbDataList == null || dbDataList.size() != chapterInfos.size()) {
                            dbDataList = chapterInfos;
                            return;
                        }
                        // Once the count is stable, the timer stops before the rows are set. After
                        // that, monitorStatus can work out which start or pause action the bar
                        // should offer.
                        if (timer != null) timer.unsubscribe();
                        listAdapter.setData(chapterInfos);
                        manageView.setVisibility(View.VISIBLE);
                        btnStartAll.setVisibility(View.VISIBLE);
                        monitorStatus();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (timer != null) timer.unsubscribe();
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }

    /**
     * Progress from the download service is delivered on the main thread, because processProgress
     * touches the adapter and views.
     */
    private void receiveCacheProgress() {
        CacheService.getStatusObservable()
                .compose(this.<ChapterCacheInfo>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChapterCacheInfo>() {
                    @Override
                    public void call(ChapterCacheInfo chapterInfo) {
                        processProgress(chapterInfo);
                    }
                });
    }

    private void processProgress(ChapterCacheInfo chapterInfo) {
        if (listAdapter != null) {
            listAdapter.updateProgress(chapterInfo);
        }
        // For status 50, cachedChapter is raised only on the events where isAdd was false. Since
        // isAdd flips each time, three status-50 events add 2, not 3.
        if (chapterInfo.getStatus() == 50) {
            if (!isAdd) {
                comicBean.setCachedChapter(comicBean.getCachedChapter() + 1);
                isAdd = true;
            } else {
                isAdd = false;
            }
        }
        // Runs after each progress event, so the start/pause label follows the newest row states.
        monitorStatus();
    }

    /**
     * Scans a snapshot of the rows on a computation thread. Status 30 or 40 allows start, and 10
     * or 20 allows pause; pause wins when both are found. Example: statuses [50, 30, 20] give
     * pause-all and isStartAll false. All 50 gives neither, which hides the bar and marks the
     * download complete.
     */
    private void monitorStatus() {  //监听缓存全部的状态
        final AtomicBoolean canPause = new AtomicBoolean(false);
        final AtomicBoolean canStart = new AtomicBoolean(false);
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (listAdapter == null) {
                    return null;
                }
                // The loop runs off the main thread over its own copy of the rows, while
                // removeSelected may assign the adapter a new list on the main thread.
                List<ChapterCacheInfo> copyData = new ArrayList<>(listAdapter.getData());
                for (ChapterCacheInfo data : copyData) {
                    if (data.getStatus() == 30) {
                        canStart.set(true);
                    } else if (data.getStatus() == 40) {
                        canStart.set(true);
                    } else if (data.getStatus() == 20) {
                        canPause.set(true);
                    } else if (data.getStatus() == 10) {
                        canPause.set(true);
                    }
                    // The loop stops early once both flags are set, because no later row can
                    // change the result.
                    if (canStart.get() && canPause.get()) {
                        break;
                    }
                }
                return null;
            }
        }).compose(this.<Void>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (canPause.get()) {
                            isCompleteDownload = false;
                            isStartAll = false;
                            // The label and bar are only shown outside edit mode, where the manage
                            // bar would otherwise be hidden under them. The flags are updated
                            // either way, so manage() can restore the right label later.
                            if (!isEditMode) {
                                startAllView.setText(com.midafen.novel.R.string.mkz_pause_cache_all);
                                downloadbuttonLayout.setVisibility(View.VISIBLE);
                                startAllView.setVisibility(View.VISIBLE);
                                btnStartAll.setClickable(true);
                            }
                        } else if (canStart.get()) {
                            isCompleteDownload = false;
                            isStartAll = true;
                            if (!isEditMode) {
                                downloadbuttonLayout.setVisibility(View.VISIBLE);
                                startAllView.setText(com.midafen.novel.R.string.mkz_start_cache_all);
                                startAllView.setVisibility(View.VISIBLE);
                                btnStartAll.setClickable(true);
                            }
                        } else {
                            isCompleteDownload = true;
                            downloadbuttonLayout.setVisibility(View.GONE);
                            btnStartAll.setClickable(false);
                        }
                    }
                });
    }

    /**
     * When isStartAll is true, the button starts every paused or failed row; otherwise it pauses
     * every waiting or running row. Network type 0 shows a toast and returns before the flag
     * toggles. Any type other than 1 with the reminder setting on asks first, through a dialog
     * whose confirm button runs doStartAll.
     */
    private void startCacheAll() {
        if (isStartAll) {
            int type = NetworkUtils.getNetType(this);
            if (type == 0) {
                MkzDialogUtils.showToast(this, com.velneren.R.string.mkz_toast_no_network, false);
                return;
            }
            if (type != 1 && CacheSettingStore.isRemindInNoneWifi(this)) {
                MkzDialogUtils.showDialogWithBtn(this, getString(com.midafen.novel.R.string.mkz_cache_remind),
                        getString(com.midafen.novel.R.string.mkz_none_wifi_remind), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doStartAll();
                            }
                        }, null);
            } else {
                disableStartAll(true);
                doStartAll();
            }
        } else {
            disableStartAll(false);
            // The service is only sent a pause intent (with a null chapter id) when at least one
            // row was actually switched to status 30.
            if (listAdapter.pauseAll()) {
                startService(CacheService.genPauseIntent(this, comicBean.getComicId(), null));
            }
        }
        // The flag and label flip straight away for quick feedback. The monitorStatus call that
        // follows then sets them again from the real row states.
        isStartAll = !isStartAll;
        if (isStartAll) {
            startAllView.setText(com.midafen.novel.R.string.mkz_start_cache_all);
        } else {
            startAllView.setText(com.midafen.novel.R.string.mkz_pause_cache_all);
        }

        monitorStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_READ_COMIC:
                // Redraws the rows after returning from the reader, so changes to the
                // continue-read marker and progress drawables show up.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 防止启动和暂停过快使界面抖动
     */
    private void disableStartAll(boolean isStart) {
        // Blocks the button for 1000ms, shown at half alpha with a progress dialog. The delayed
        // runnable is posted to the button itself and restores it and closes the dialog.
        final Dialog dialog = MkzDialogUtils.showProgressDialog(this, isStart ? getString(com.midafen.novel.R.string.mkz_cache_in_starting) :
                getString(com.midafen.novel.R.string.mkz_cache_in_stopping), false, null);
        btnStartAll.setClickable(false);
        btnStartAll.setAlpha(0.5f);
        btnStartAll.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnStartAll.setClickable(true);
                btnStartAll.setAlpha(1.0f);
                MkzDialogUtils.dismissDialog(dialog);
            }
        }, 1000);
    }

    private void doStartAll() {
        // The service is only asked to start this comic when the adapter moved at least one row
        // from status 30 or 40 to 10.
        if (listAdapter.startCacheAll()) {
            startService(CacheService.genStartIntent(this, comicBean.getComicId()));
        }
    }

    /**
     * Each call flips isEditMode. Entering edit mode shows the select and delete bar and resets
     * select-all to its select state; leaving restores the title and, unless the download is
     * complete, the download bar with a label taken from isStartAll. The adapter's setEditMode
     * clears any selection on both transitions.
     */
    private void manage() {
        isEditMode = !isEditMode;
        if (isEditMode) {
            manageView.setVisibility(View.GONE);
            finishMangeTv.setVisibility(View.VISIBLE);
            titleView.setText(com.midafen.novel.R.string.mkz_manage_cache_chapter);
            downloadbuttonLayout.setVisibility(View.GONE);
            manageLayout.setVisibility(View.VISIBLE);
            isSelectAll = true;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_cache_select_all_off, 0, 0, 0);
        } else {
            titleView.setText(comicBean.getComicName());
            if (!isCompleteDownload) {
                startAllView.setText(isStartAll ? com.midafen.novel.R.string.mkz_start_cache_all : com.midafen.novel.R.string.mkz_pause_cache_all);
                downloadbuttonLayout.setVisibility(View.VISIBLE);
            }
            manageLayout.setVisibility(View.GONE);
            manageView.setVisibility(View.VISIBLE);
            finishMangeTv.setVisibility(View.GONE);
        }
        if (listAdapter != null) {
            listAdapter.setEditMode(isEditMode);
        }
    }

    private void cacheMore() {
        boolean diff = false;
        // diff is true only for a logged-in user whose uid differs from the uid stored on the
        // comic. It is passed to StartCacheActivity, and this screen then finishes.
        if (UserManager.getInstance().isLogin() && !TextUtils.equals(UserManager.getInstance().getUid(), comicBean.getUid())) {
            diff = true;
        }
        startActivity(StartCacheActivity.genIntent(this, comicBean.getComicId(), false, diff));
        finish();
    }

    /**
     * Acts according to isSelectAll, then flips it, so the label and icon always describe the next
     * tap. Both adapter calls do nothing when the adapter is not in edit mode.
     */
    private void selectAll() {
        if (listAdapter == null) {
            return;
        }
        if (isSelectAll) {
            listAdapter.selectAll();
        } else {
            listAdapter.unselectAll();
        }
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_cache_select_all_off, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_cache_select_all_on, 0, 0, 0);
        }
    }

    /**
     * Brings the select-all toggle and the delete button in line with the adapter. Example: 3 of
     * 10 rows selected leaves select-all offered and sets the delete text to the delete string
     * plus "（3）" in red. With none selected, the text has no count and is grey.
     */
    private void onSelectionChanged() {
        if (listAdapter == null) {
            return;
        }
        // isAllSelected only compares set size with row count, so an empty list with nothing
        // selected also counts as all selected.
        if (listAdapter.isAllSelected()) {
            isSelectAll = false;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_cache_select_all_on, 0, 0, 0);
        } else {
            isSelectAll = true;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_cache_select_all_off, 0, 0, 0);
        }
        if (listAdapter.getSelectedChapter().size() > 0) {
            deleteBtn.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + listAdapter.getSelectedChapter().size() + "）");
            deleteBtn.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red));
        } else {
            deleteBtn.setText(getText(com.midafen.novel.R.string.mkz_delete));
            deleteBtn.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_color_d0d0d0));
        }

    }

    /**
     * Needs at least one selected row. A progress dialog is shown only when more than 8 are
     * selected; smaller deletions run without one.
     */
    private void deleteSelected() {
        if (listAdapter == null) {
            return;
        }
        final List<ChapterCacheInfo> list = listAdapter.getSelectedChapter();
        if (list.isEmpty()) {
            MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_chapter_no_selection, false);
            return;
        }
        final Dialog dialog = list.size() > 8 ? MkzDialogUtils.showProgressDialog(this, getString(com.midafen.novel.R.string.mkz_cache_deleting), false, null) : null;
        Observable.fromCallable(new Callable<ComicCacheBean>() {
            @Override
            public ComicCacheBean call() throws Exception {
                // The stored comic is preferred, so the counts are changed on the persisted
                // values. The in-memory comic is used only when the store has none.
                ComicCacheBean cachedComic = CacheDataUtils.getComicBean(comicBean.getComicId());
                if (cachedComic == null) {
                    cachedComic = comicBean;
                }
                // Each deleted chapter lowers the total by one, and the cached count too when its
                // status is 50. Example: total 5, cached 3, deleting one status-50 and one
                // status-30 row leaves total 3 and cached 2. The row is reset to status 0 with
                // zero pages, saved, and its page files are deleted.
                for (ChapterCacheInfo chapter : list) {
                    if (chapter.getStatus() == 50) {
                        cachedComic.setCachedChapter(cachedComic.getCachedChapter() - 1);
                    }
                    cachedComic.setTotalChapter(cachedComic.getTotalChapter() - 1);
                    chapter.setCachedPage(0);
                    chapter.setPageSize(0);
                    chapter.setStatus(0);
                    CacheDataUtils.insertOrUpdate(chapter);//状态发生改变，更新数据库
                    CacheDataUtils.deleteChapterPage(chapter);//删除下载的图片文件
                }
                // A comic whose total drops to zero is removed from the store entirely, not saved
                // with zero chapters.
                if (cachedComic.getTotalChapter() > 0) {
                    CacheDataUtils.insertOrUpdateAfterDelect(cachedComic);
                } else {
                    CacheDataUtils.delete(cachedComic);  //没有剩余章节，删除漫画缓存
                }
                // comicBean is replaced on the io thread. The subscriber below reads it again on
                // the main thread before publishing it.
                comicBean = cachedComic;
                return comicBean;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicCacheBean>() {
                    @Override
                    public void call(ComicCacheBean bookBean) {
                        // Drops the deleted rows from the adapter, then manage() flips isEditMode
                        // to leave edit mode.
                        listAdapter.removeSelected();
                        manage();
                        // With no rows left, every bar and the manage icon are hidden but keep
                        // their space, because there is nothing to manage or download.
                        if (listAdapter.isEmpty()) {
                            downloadbuttonLayout.setVisibility(View.INVISIBLE);
                            manageLayout.setVisibility(View.INVISIBLE);
                            manageView.setVisibility(View.INVISIBLE);
                        }
                        CacheListFragment.changeCache();
                        //通知漫画的缓存数量以及章节数已更新
                        EVENT_PUBLISH_SUBJECT.onNext(comicBean);

                        // The service is told about the deletion only after the store and the list
                        // are updated. The dialog is closed last; it may be null when 8 or fewer
                        // rows were deleted.
                        startService(CacheService.genDeleteIntent(CacheDetailActivity.this, bookBean.getComicId()));
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode toggles the row's selection. Otherwise status 10 or 20 is paused locally and
        // at the service, 30 or 40 is resumed, and 50 opens the reader; any other status does
        // nothing.
        ChapterCacheInfo chapter = listAdapter.getItem(position);
        if (isEditMode) {
            listAdapter.toggleSelection(chapter);
            onSelectionChanged();
        } else {
            if (chapter.getStatus() == 20 || chapter.getStatus() == 10) {
                // The status is set to 30 before the service call, so the row shows as paused at
                // once. Later progress events from the service can then overwrite it.
                chapter.setStatus(30);
                listAdapter.notifyDataSetChanged();
                startService(CacheService.genPauseIntent(this, chapter.getComicId(), chapter.getChapterId()));
            } else if (chapter.getStatus() == 30 || chapter.getStatus() == 40) {
                resumeCache(chapter);
            } else if (chapter.getStatus() == 50) {
                readChapter(chapter);
            }
        }
    }

    /**
     * Loads the comic's full chapter list from the cache store on an io thread and converts it for
     * the reader. A load error is silently ignored.
     */
    private void readChapter(final ChapterCacheInfo chapter) {
        Observable.fromCallable(new Callable<List<ChapterCacheInfo>>() {
            @Override
            public List<ChapterCacheInfo> call() throws Exception {
                return CacheDataUtils.getChapterInfo(CacheDetailActivity.this.comicBean);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChapterCacheInfo>>() {
                    @Override
                    public void call(List<ChapterCacheInfo> chapters) {
                        List<ChapterInfo> infos = new ArrayList<>();
                        for (ChapterCacheInfo chapterInfo : chapters) {
                            infos.add(chapterInfo.toChapterInfo());
                        }
                        String chapterId = chapter.getChapterId();
                        String pageId = null;
                        // A page id is passed only when the tapped chapter is the last-read one;
                        // any other chapter opens without a page id.
                        if (!TextUtils.isEmpty(readHistoryInfo.first) && readHistoryInfo.first.equals(chapter.getChapterId())) {
                            pageId = readHistoryInfo.second;
                        }
                        Intent intent = ReadActivity.genIntent(CacheDetailActivity.this, comicBean.toComicBean(), true, infos, chapterId, pageId, Collections.emptyList(), false);
                        // Started for a result so that onActivityResult can redraw the rows when
                        // the reader closes.
                        startActivityForResult(intent, REQUEST_READ_COMIC);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //读取失败时忽略
                    }
                });
    }

    /**
     * Same network rules as start-all: no network shows a toast, and a network type other than 1
     * with the reminder on asks before resuming the chapter.
     */
    private void resumeCache(final ChapterCacheInfo chapter) {
        int type = NetworkUtils.getNetType(this);
        if (type == 0) {
            MkzDialogUtils.showToast(this, com.velneren.R.string.mkz_toast_no_network, false);
            return;
        }
        if (type != 1 && CacheSettingStore.isRemindInNoneWifi(CacheDetailActivity.this)) {
            MkzDialogUtils.showDialogWithBtn(this, getString(com.midafen.novel.R.string.mkz_cache_remind),
                    getString(com.midafen.novel.R.string.mkz_none_wifi_remind), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doResumeCache(chapter);
                        }
                    }, null);
        } else {
            doResumeCache(chapter);
        }
    }

    private void doResumeCache(ChapterCacheInfo chapter) {
        // Marks the row as status 10 at once, then asks the service to start just this chapter.
        chapter.setStatus(10);
        listAdapter.notifyDataSetChanged();
        startService(CacheService.genStartIntent(CacheDetailActivity.this, chapter.getComicId(), chapter.getChapterId()));
    }

    /**
     * Selection is tracked by chapter id instead of row position, so it stays valid when the rows
     * are replaced or reordered. mData and inflater come from BaseListAdapter.
     */
    private class ChapterListAdapter extends BaseListAdapter<ChapterCacheInfo> implements View.OnClickListener {

        private boolean isEditMode;
        /**
         * Holds the ids of the selected chapters. It is cleared on every edit-mode change, on
         * unselectAll and after removeSelected.
         */
        private HashSet<String> selectedChapterSet = new HashSet<>();

        public ChapterListAdapter(Context context, List<ChapterCacheInfo> data) {
            super(context, data);
        }

        public void setEditMode(boolean editMode) {
            selectedChapterSet.clear();
            this.isEditMode = editMode;
            notifyDataSetChanged();
        }

        public void selectAll() {
            if (!isEditMode) {
                return;
            }
            for (ChapterCacheInfo chapter : mData) {
                selectedChapterSet.add(chapter.getChapterId());
            }
            notifyDataSetChanged();
        }

        public void unselectAll() {
            if (!isEditMode) {
                return;
            }
            selectedChapterSet.clear();
            notifyDataSetChanged();
        }

        public void toggleSelection(ChapterCacheInfo chapter) {
            if (selectedChapterSet.contains(chapter.getChapterId())) {
                selectedChapterSet.remove(chapter.getChapterId());
            } else {
                selectedChapterSet.add(chapter.getChapterId());
            }
            notifyDataSetChanged();
        }

        public boolean isAllSelected() {
            return selectedChapterSet.size() == mData.size();
        }

        /**
         * Returns the selected rows in list order, not in the order they were tapped. With no
         * selection it returns the shared empty list.
         */
        public List<ChapterCacheInfo> getSelectedChapter() {
            if (selectedChapterSet.isEmpty()) {
                return Collections.emptyList();
            }
            List<ChapterCacheInfo> list = new ArrayList<>();
            for (ChapterCacheInfo data : mData) {
                if (selectedChapterSet.contains(data.getChapterId())) {
                    list.add(data);
                }
            }
            return list;
        }

        /**
         * Builds a new list of the unselected rows and swaps it in. Then it clears the selection,
         * so the next getSelectedChapter is empty.
         */
        public void removeSelected() {
            List<ChapterCacheInfo> list = new ArrayList<>();
            for (ChapterCacheInfo data : mData) {
                if (!selectedChapterSet.contains(data.getChapterId())) {
                    list.add(data);
                }
            }
            selectedChapterSet.clear();
            mData = list;
            notifyDataSetChanged();
        }

        /**
         * Moves every row in status 30 or 40 to 10 and returns whether any row changed. The list
         * only redraws when something changed.
         */
        public boolean startCacheAll() {
            boolean ret = false;
            for (ChapterCacheInfo chapter : mData) {
                if (chapter.getStatus() == 30 || chapter.getStatus()
                        == 40) {
                    chapter.setStatus(10);
                    ret = true;
                }
            }
            if (ret) {
                notifyDataSetChanged();
            }
            return ret;
        }

        /**
         * Moves every row in status 10 or 20 to 30. The return value tells startCacheAll whether a
         * pause intent is needed.
         */
        public boolean pauseAll() {
            boolean ret = false;
            for (ChapterCacheInfo chapter : mData) {
                if (chapter.getStatus() == 10 || chapter.getStatus()
                        == 20) {
                    chapter.setStatus(30);
                    ret = true;
                }
            }
            if (ret) {
                notifyDataSetChanged();
            }
            return ret;
        }

        /**
         * Copies status and page counts onto the first row that equals the event, as decided by
         * ChapterCacheInfo.equals. Events for chapters not in the list are ignored without a
         * redraw.
         */
        public void updateProgress(ChapterCacheInfo chapterInfo) {
            boolean found = false;
            for (ChapterCacheInfo chapter : mData) {
                if (!chapter.equals(chapterInfo)) {
                    continue;
                }
                chapter.setStatus(chapterInfo.getStatus());
                chapter.setPageSize(chapterInfo.getPageSize());
                chapter.setCachedPage(chapterInfo.getCachedPage());
                found = true;
                break;
            }
            if (found) {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and reused through the ViewHolder stored as the view's
                // tag. For that reason every branch below sets visibility explicitly.
                convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_chapter_cache_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChapterCacheInfo chapter = getItem(position);
            if (isEditMode) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                holder.mangeLayout.setVisibility(View.GONE);
                holder.selectLayout.setTag(chapter);
                holder.selectLayout.setOnClickListener(this);
                if (selectedChapterSet.contains(chapter.getChapterId())) {
                    holder.selectView.setImageResource(com.caldatec.google.R.drawable.mkz_cache_item_choose_on);
                } else {
                    holder.selectView.setImageResource(com.caldatec.google.R.drawable.mkz_cache_item_choose_off);
                }
                // This runs once for each bound row in edit mode, so the select-all label and
                // delete count are refreshed on every redraw.
                onSelectionChanged();
            } else {
                holder.selectLayout.setVisibility(View.GONE);
                holder.mangeLayout.setVisibility(View.VISIBLE);
                holder.mangeLayout.setTag(chapter);
                holder.mangeLayout.setOnClickListener(this);
            }
            holder.continueReadTv.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.chapterView.setText(chapter.getShowNumber() + getString(com.midafen.novel.R.string.topic));
            // A zero page size gives the bar a max of 0. Otherwise the last-read chapter gets the
            // continue-read drawable, and progress shows cached pages out of total, for example 7
            // of 20.
            if (chapter.getPageSize() == 0) {
                holder.progressBar.setMax(0);
                holder.progressBar.setProgress(0);
            } else {

                if (!TextUtils.isEmpty(readHistoryInfo.first) && readHistoryInfo.first.equals(chapter.getChapterId())) {
                    holder.progressBar.setProgressDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_cache_progress_continue_read));
                } else {
                    holder.progressBar.setProgressDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_cache_progress_bg));
                }
                holder.progressBar.setMax(chapter.getPageSize());
                holder.progressBar.setProgress(chapter.getCachedPage());
            }
            if (chapter.getStatus() == 10) {
                holder.statusView.setText(com.midafen.novel.R.string.mkz_cache_status_waiting);
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_stop);
            } else if (chapter.getStatus() == 20) {
                // Status 20 shows cached and total pages as numbers, for example "7/20".
                holder.statusView.setText(String.format("%d/%d", chapter.getCachedPage(), chapter.getPageSize()));
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_stop);
            } else if (chapter.getStatus() == 30) {
                holder.actionView.setVisibility(View.VISIBLE);
                if (chapter.getPageSize() == 0) {
                    holder.statusView.setText(com.midafen.novel.R.string.mkz_cache_status_pause);
                    holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_ing);
                } else {
                    // Paused rows with a known page count put the counts before the pause text,
                    // for example "7/20 " followed by that text.
                    holder.statusView.setText(String.format("%d/%d " + getString(com.midafen.novel.R.string.mkz_cache_status_pause), chapter.getCachedPage(), chapter.getPageSize()));
                    holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_ing);
                }
            } else if (chapter.getStatus() == 50) {
                // For the last-read chapter, the action icon is swapped for the continue-read
                // text; all other status-50 rows show the done icon.
                if (!TextUtils.isEmpty(readHistoryInfo.first) && readHistoryInfo.first.equals(chapter.getChapterId())) {
                    holder.actionView.setVisibility(View.GONE);
                    holder.continueReadTv.setVisibility(View.VISIBLE);
                } else {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.continueReadTv.setVisibility(View.GONE);
                    holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_ok);
                }
                holder.statusView.setText(getString(com.midafen.novel.R.string.mkz_cache_finish));
            } else if (chapter.getStatus() == 40) {
                holder.statusView.setText(com.midafen.novel.R.string.mkz_cache_status_failure);
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageResource(com.caldatec.google.R.drawable.mkz_list_download_ing);
            } else if (chapter.getStatus() == 1) {
                holder.statusView.setText(com.midafen.novel.R.string.mkz_cache_status_waiting);
                // Status 1 hides the action icon with INVISIBLE, not GONE, so the row layout keeps
                // its width.
                holder.actionView.setVisibility(View.INVISIBLE);

            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The row's chapter comes from the tag set in getView on whichever inner layout is
            // visible for the current mode.
            ChapterCacheInfo chapter = (ChapterCacheInfo) v.getTag();
            if (isEditMode) {
                toggleSelection(chapter);
                onSelectionChanged();
            } else {
                if (chapter.getStatus() == 20 || chapter.getStatus() == 10) {
                    chapter.setStatus(30);
                    notifyDataSetChanged();
                    startService(CacheService.genPauseIntent(CacheDetailActivity.this, chapter.getComicId(), chapter.getChapterId()));
                } else if (chapter.getStatus() == 30 || chapter.getStatus() == 40) {
                    resumeCache(chapter);
                } else if (chapter.getStatus() == 50) {
                    readChapter(chapter);
                }
            }
        }
    }

    /**
     * Caches the child views of a row so getView does not look them up again each time a row is
     * reused.
     */
    private static class ViewHolder {
        public View selectLayout;
        public ImageView selectView;
        public TextView chapterView;
        public ProgressBar progressBar;
        public TextView statusView;
        public View mangeLayout;
        public ImageView actionView;
        public TextView continueReadTv;

        public ViewHolder(View view) {
            selectLayout = view.findViewById(com.caldatec.google.R.id.select_layout);
            selectView = (ImageView) view.findViewById(com.caldatec.google.R.id.select_image);
            chapterView = (TextView) view.findViewById(com.caldatec.google.R.id.chapter);
            progressBar = (ProgressBar) view.findViewById(com.caldatec.google.R.id.progress);
            statusView = (TextView) view.findViewById(com.caldatec.google.R.id.cache_status);
            mangeLayout = view.findViewById(com.caldatec.google.R.id.manage_layout);
            actionView = (ImageView) view.findViewById(com.github.R.id.action_image);
            continueReadTv = (TextView) view.findViewById(com.caldatec.google.R.id.continue_read_tv);
        }
    }
}
