/*
 * Lets the reader pick chapters of one comic to download for offline reading, showing disk usage,
 * per-chapter sizes and which picks need payment. Comic data comes either from JSON held in the
 * static detailStr or from three network requests zipped by comic id; initChapterData then builds
 * the grid adapter, merging stored cache rows and read marks. Each selection change recomputes
 * feeList and cacheDiskConsume, which the cache button later reads. Caching passes pool-space,
 * device-space and network checks, writes the comic record, then the chapter rows on an io thread,
 * and finally starts CacheService.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mivaza.cache.CacheUtil;
import com.github.mivaza.cache.MkzDiskCache;
import com.google.gson.Gson;
import com.midafen.google.bean.ChapterSizeInfo;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicDetailResult;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.CacheListFragment;
import com.midafen.google.business.read.ComicUtils;
import com.midafen.google.business.read.ReadQualityDialogFragment;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ChapterCachePage;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Implements the quality dialog callback so a quality change from the dialog opened by
 * onComicReady refetches chapter sizes.
 */
public class StartCacheActivity extends BaseToolBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ReadQualityDialogFragment.Callback {
    /**
     * When true, chapters already fully cached (status 50) in an earlier record are carried into
     * the new chapter list and their pages are copied again on save.
     */
    private static final String EXTRA_MERGE_DATA = "extra_merge_data";
    private static final String EXTRA_AUTO = "extra_auto_cache";

    /**
     * Request code for the purchase screen; a RESULT_OK marks every feeList chapter bought and
     * then starts caching.
     */
    public static final int REQUEST_BUY_CHAPTER = 102;
    /**
     * Request code for the login screen opened when paid chapters are selected and no user is
     * logged in.
     */
    public static final int REQUEST_BUY_CHAPTER_LOGIN = 101;

    /**
     * Static, so the JSON made by the first genIntent reaches onCreate without travelling in the
     * intent; the second genIntent sets it to null.
     */
    private static String detailStr; //漫画详情
    private static final String EXTRA_COMIC_DETAIL = "comic_detail";
    private static final String EXTRA_COMIC = "comic";
    /**
     * Preference flag, true by default, that makes onComicReady show the quality dialog only on
     * the first visit.
     */
    private static final String PREF_KEY_FIRST_CACHE = "mkz_first_cache";

    private TextView diskUsageView;
    private TextView diskRemainView;

    private TextView tv_finish;
    private TextView latestChapterView;

    private TextView sortView;

    private GridView directoryGridView;
    private TextView selectionView;
    private TextView selectAllView;
    private TextView cacheChapterTextView;

    private boolean mergeData;
    private boolean isAuto;

    /**
     * Sum of getDiskConsume over the current selection, set in onChapterSelectedChanged and later
     * compared by checkDeviceSpace.
     */
    private long cacheDiskConsume;
    /**
     * Free bytes in the cache directory, written by calcDiskUsage on an io thread; it stays 0
     * until that read finishes.
     */
    private long freeDiskSpace;
    CacheDirectoryGridAdapter directoryGridAdapter;
    /**
     * Set by onChapterSelectedChanged; selectAll uses it to choose between clearing and selecting
     * all.
     */
    private boolean hasSelectedAll;

    private ComicDetailResult comicDetailResult;

    private boolean isSortAsc;

    /**
     * Kept in the same order as the adapter data: toggleSort reverses both together.
     */
    private List<ChapterInfo> chapterInfoList;

    /**
     * Serializes the detail result into detailStr rather than the intent; with a null result
     * detailStr keeps whatever it held before.
     */
    public static Intent genIntent(Context context, ComicDetailResult comicBean, boolean isAuto) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, StartCacheActivity.class);
        if (comicBean != null) {
            detailStr = new Gson().toJson(comicBean).toString();
        }
        intent.putExtra(EXTRA_AUTO, isAuto);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Clears detailStr so getComicData takes the branch that loads by comic id.
     */
    public static Intent genIntent(Context context, String comicId, boolean isAuto, boolean mergeData) {
        Intent intent = new Intent(context, StartCacheActivity.class);
        intent.putExtra(EXTRA_COMIC, comicId);
        intent.putExtra(EXTRA_AUTO, isAuto);
        intent.putExtra(EXTRA_MERGE_DATA, mergeData);
        detailStr = null;
        return intent;
    }

    /**
     * Restores detailStr before getComicData reads it, then creates an empty placeholder adapter
     * so the adapter field is non-null while loading runs; calcDiskUsage runs alongside the comic
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_COMIC_DETAIL)) {
            detailStr = savedInstanceState.getString(EXTRA_COMIC_DETAIL);
        }
        setTitle(com.midafen.novel.R.string.mkz_title_select_chapter);

        setContentView(com.caldatec.google.R.layout.mkz_activity_cache_start);
        diskUsageView = findViewById(com.caldatec.google.R.id.tv_size_usage);
        diskRemainView = findViewById(com.caldatec.google.R.id.tv_size_remain);

        tv_finish = findViewById(com.caldatec.google.R.id.tv_finish);
        latestChapterView = findViewById(com.caldatec.google.R.id.latest_chapter);

        sortView = (TextView) findViewById(com.caldatec.google.R.id.tv_sort);
        sortView.setText(com.velneren.R.string.mkz_sort_asc);
        sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.mkz_ic_detail_sort_up, 0);
        sortView.setOnClickListener(this);
        isSortAsc = true;

        directoryGridView = (GridView) findViewById(com.caldatec.google.R.id.grid_layout);
        selectionView = (TextView) findViewById(com.caldatec.google.R.id.tv_selection);
        findViewById(com.caldatec.google.R.id.btn_select_all).setOnClickListener(this);
        findViewById(com.velneren.R.id.btn_action).setOnClickListener(this);
        selectAllView = (TextView) findViewById(com.caldatec.google.R.id.tv_select_all);
        findViewById(com.caldatec.google.R.id.btn_cache_selected).setOnClickListener(this);
        cacheChapterTextView = (TextView) findViewById(com.caldatec.google.R.id.tv_cache_selected);

        directoryGridAdapter = new CacheDirectoryGridAdapter(this, new ArrayList<ChapterCacheInfo>(), true);

        getComicData();

        calcDiskUsage();

        findViewById(com.velneren.R.id.btn_progress_back).setVisibility(View.INVISIBLE);
        findViewById(com.velneren.R.id.btn_error_back).setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the detail JSON only for an activity started without a comic id; one started with an
     * id relies on the id extra, which getComicData uses once detailStr is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!getIntent().hasExtra(EXTRA_COMIC) && detailStr != null) {
            outState.putString(EXTRA_COMIC_DETAIL, detailStr);
        }
    }

    /**
     * Read records for this comic; initChapterData marks matching chapters as read.
     */
    private List<ReadRecordForRedDotShow> readRecordForRedDotShowList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login that returns code 32, the detail screen is told to refresh and the chapter
        // list is fetched again, because purchase and VIP state can differ for the new user.
        if (requestCode == REQUEST_BUY_CHAPTER_LOGIN) {
            if (resultCode == 32) {
                if (comicDetailResult != null) {
                    ComicDetailActivity.notifyRefreshDetail(comicDetailResult.getComicDetail().getComicId());
                    refreshComicData();
                }
            }
        } else if (requestCode == REQUEST_BUY_CHAPTER) {
            // feeList comes from the last fee check; marking it bought lets the selection pass
            // straight to the space and network checks in cacheSelected.
            if (resultCode == RESULT_OK && directoryGridAdapter != null) {
                if (feeList != null) {
                    for (ChapterCacheInfo chapter : feeList) {
                        chapter.setHasBought();
                    }
                }
                cacheSelected(directoryGridAdapter.getSelectedChapters());
            }
        }
    }

    /**
     * Forces a network fetch of the chapter list, rebuilds comicDetailResult with the old detail
     * and the new chapters, then reruns the fee check through calcComicFee.
     */
    private void refreshComicData() {
        ComicUtils.getChapterList(this, comicDetailResult.getComicDetail().getComicId(),
                NetAccessStrategy.NET, comicDetailResult.getComicDetail())
                .compose(this.<List<ChapterInfo>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChapterInfo>>() {
                    @Override
                    public void call(List<ChapterInfo> chapterInfoList) {
                        comicDetailResult = new ComicDetailResult(comicDetailResult.getComicDetail(), chapterInfoList, null);
                        calcComicFee();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(StartCacheActivity.this, com.velneren.R.string.mkz_toast_no_network, false);
                    }
                });
    }

    /**
     * Selected chapters that still need payment; rebuilt by onChapterSelectedChanged and
     * calcComicFee and read by clickCache and onActivityResult.
     */
    private List<ChapterCacheInfo> feeList;

    /**
     * On a computation thread, copies VIP flag, price and buy status from the refreshed chapter
     * list onto the adapter entries, rebuilds feeList from the selection, then on the main thread
     * opens the purchase screen if anything is still due or caches directly otherwise.
     */
    private void calcComicFee() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<ChapterInfo> chapterInfoList = comicDetailResult.getChapterInfoList();

                // Indexes the fresh chapters by id so each adapter entry finds its match without a
                // nested scan.
                Map<String, ChapterInfo> infoMap = new HashMap<>();
                for (ChapterInfo info : chapterInfoList) {
                    infoMap.put(info.getChapterId(), info);
                }

                List<ChapterCacheInfo> chapterCacheInfoList = directoryGridAdapter.getData();
                for (ChapterCacheInfo cacheInfo : chapterCacheInfoList) {
                    ChapterInfo info = infoMap.get(cacheInfo.getChapterId());
                    if (info.isVip()) {
                        cacheInfo.setIsVip("1");
                    } else {
                        cacheInfo.setIsVip("0");
                    }
                    cacheInfo.setPrice(info.getPrice());
                    if (info.hasBought()) {
                        cacheInfo.setBuyStatus("1");
                    } else {
                        cacheInfo.setBuyStatus("0");
                    }
                }

                feeList = new ArrayList<>();
                boolean isVip = UserManager.getInstance().isVip();
                boolean isReadCard = comicDetailResult.getComicDetail().isReadCard();
                // Read-card end time is compared in seconds, hence the division of the millisecond
                // clock by 1000.
                boolean isValidCard = System.currentTimeMillis() / 1000L <= UserManager.getInstance().getFundInfo().getRead_card_end_time();

                List<ChapterCacheInfo> cacheInfoList = directoryGridAdapter.getSelectedChapters();
                for (ChapterCacheInfo info : cacheInfoList) {
                    // A chapter is due unless it is bought, free, priced above 0 on a read-card
                    // comic while the card is valid, or a VIP chapter for a VIP user; e.g. price
                    // 5, not bought, read-card comic, card ending tomorrow is left out.
                    if (!info.hasBought() &&
                            info.getPrice() != 0 &&
                            !(info.getPrice() > 0 && isValidCard && isReadCard) &&
                            !(info.isVip() && isVip)) {
                        feeList.add(info);
                    }
                }

                return !feeList.isEmpty();
            }
        }).compose(StartCacheActivity.this.<Boolean>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFee) {
                        if (isFee) {
                            startActivityForResult(BuyCacheChapterActivity.genIntent(StartCacheActivity.this,
                                    comicDetailResult.getComicDetail().getComicName(),
                                    comicDetailResult.getComicDetail().getComicId(),
                                    isAuto, feeList), REQUEST_BUY_CHAPTER);
                        } else {
                            doCacheSelected(directoryGridAdapter.getSelectedChapters());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Reads mergeData and isAuto from the intent on each call, so the retry button can call it
     * again; the cache quality read here decides which size field each chapter receives.
     */
    private void getComicData() {
        Intent intent = getIntent();
        mergeData = intent.getBooleanExtra(EXTRA_MERGE_DATA, false);
        isAuto = intent.getBooleanExtra(EXTRA_AUTO, false);
        final String quality = ReadSettingStore.getCacheQuality(StartCacheActivity.this).getQualitySize();

        // Serialized-detail branch: the chapter list is already in the JSON, so only sizes are
        // fetched before the grid is built.
        if (detailStr != null) {
            comicDetailResult = new Gson().fromJson(detailStr, ComicDetailResult.class);
            chapterInfoList = comicDetailResult.getChapterInfoList();
            getChapterSizeInfo(quality, comicDetailResult.getComicDetail().getComicId()).subscribe(new Action1<List<ChapterSizeInfo>>() {
                @Override
                public void call(List<ChapterSizeInfo> sizeInfoList) {
                    findViewById(com.caldatec.google.R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.VISIBLE);
                    findViewById(com.caldatec.google.R.id.error).setVisibility(View.GONE);
                    // Nested match: each chapter whose id equals a size entry's id gets that size
                    // under the current quality.
                    for (ChapterSizeInfo size : sizeInfoList) {
                        for (ChapterInfo info : chapterInfoList) {
                            if (info.getChapterId().equals(size.getChapterId())) {
                                info.setChapterSizeInfo(quality, size.getSize());
                            }
                        }
                    }
                    initChapterData();
                    onComicReady();
                    recordEnter();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    findViewById(com.caldatec.google.R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.GONE);
                    findViewById(com.caldatec.google.R.id.error).setVisibility(View.VISIBLE);
                }
            });
        } else if (intent.hasExtra(EXTRA_COMIC)) {
            final String comicId = intent.getStringExtra(EXTRA_COMIC);
            findViewById(com.caldatec.google.R.id.progress).setVisibility(View.VISIBLE);
            findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
            findViewById(com.github.R.id.content).setVisibility(View.GONE);
            findViewById(com.caldatec.google.R.id.error).setVisibility(View.GONE);
            Observable<ComicDetail> detailObservable = MkzRetrofit.getInstance(this).getComicDetailInfo(comicId)
                    .compose(this.<ComicDetail>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            Observable<List<ChapterInfo>> chapterInfoObservable = ComicUtils.getChapterList(this, comicId, NetAccessStrategy.getHeaderBySecond(600L), null)
                    .compose(this.<List<ChapterInfo>>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // zip emits only once all three sources have emitted, so the grid is never built from
            // partial data; an error from any source goes to the error handler and shows the error
            // layout.
            Observable<ComicDetailResult> zipObservable = Observable.zip(detailObservable, getChapterSizeInfo(quality, comicId), chapterInfoObservable,
                    new Func3<ComicDetail, List<ChapterSizeInfo>, List<ChapterInfo>, ComicDetailResult>() {
                        @Override
                        public ComicDetailResult call(ComicDetail comicBean, List<ChapterSizeInfo> sizeInfoList, List<ChapterInfo> chapterInfoList) {
                            for (ChapterSizeInfo size : sizeInfoList) {
                                for (ChapterInfo info : chapterInfoList) {
                                    if (info.getChapterId().equals(size.getChapterId())) {
                                        info.setChapterSizeInfo(quality, size.getSize());
                                    }
                                }
                            }

                            return new ComicDetailResult(comicBean, chapterInfoList, null);
                        }
                    });

            zipObservable.subscribe(new Action1<ComicDetailResult>() {
                @Override
                public void call(ComicDetailResult comicBean) {
                    findViewById(com.caldatec.google.R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.VISIBLE);
                    findViewById(com.caldatec.google.R.id.error).setVisibility(View.GONE);
                    comicDetailResult = comicBean;
                    chapterInfoList = comicDetailResult.getChapterInfoList();
                    initChapterData();
                    onComicReady();
                    recordEnter();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    findViewById(com.caldatec.google.R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.GONE);
                    findViewById(com.caldatec.google.R.id.error).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns a stream already set to work on io and deliver on the main thread, so callers only
     * subscribe; any unlisted quality, like "!page-800-x", is requested as "800", and
     * "!page-1200-x" as "1200".
     */
    private Observable<List<ChapterSizeInfo>> getChapterSizeInfo(String quality, String comicId) {
        // Maps the image quality suffix to the width parameter of the size request
        String newQuality;
        switch (quality) {
            case "!page-1000-x":
                newQuality = "1000";
                break;
            case "!page-1200-x":
                newQuality = "1200";
                break;
            case "!page-800-x":
            default:
                newQuality = "800";
        }
        // Passes 600 seconds to the access strategy for this request.
        return MkzRetrofit.getInstance(this).getChapterSizeInfoList(comicId, newQuality, NetAccessStrategy.getHeaderBySecond(600L))
                .compose(this.<List<ChapterSizeInfo>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Gathers comic name, author and statistics label into a map after the grid is ready.
     */
    private void recordEnter() {
        HashMap<String, String> statisticsInfo = new HashMap<>();
        ComicBean comicBean = comicDetailResult.getComicDetail();
        statisticsInfo.put("comicTitle", comicBean.getComicName());
        statisticsInfo.put("authorTitle", comicBean.getAuthorName());
        statisticsInfo.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
    }

    /**
     * Shows the cache-quality dialog on the first visit only, then stores false so later visits
     * skip it.
     */
    private void onComicReady() {
        boolean isFirst = SharedPreferencesUtils.getSharedPreferences(this).getBoolean(PREF_KEY_FIRST_CACHE, true);
        if (isFirst) {
            ReadQualityDialogFragment.newCacheInstance().show(getSupportFragmentManager(), "quality");
            SharedPreferencesUtils.getSharedPreferences(this).edit().putBoolean(PREF_KEY_FIRST_CACHE, false).apply();
        }
    }

    /**
     * Fetches sizes again for the newly chosen quality and writes them onto the adapter entries;
     * returns early until an adapter with data exists.
     */
    @Override
    public void onQualityChanged() {
        if (directoryGridAdapter == null || directoryGridAdapter.getData() == null) {
            return;
        }
        final String quality = ReadSettingStore.getCacheQuality(StartCacheActivity.this).getQualitySize();
        getChapterSizeInfo(quality, comicDetailResult.getComicDetail().getComicId()).subscribe(new Action1<List<ChapterSizeInfo>>() {
            @Override
            public void call(List<ChapterSizeInfo> sizeInfoList) {
                List<ChapterCacheInfo> cacheInfoList = directoryGridAdapter.getData();
                for (ChapterSizeInfo size : sizeInfoList) {
                    for (ChapterCacheInfo info : cacheInfoList) {
                        // status 50: chapter already cached, its size is kept
                        if (info.getChapterId().equals(size.getChapterId()) && info.getStatus() != 50) {
                            // Sizes arrive as strings and are parsed to long for the cache entry,
                            // unlike ChapterInfo which receives the string.
                            info.setChapterSizeInfo(quality, Long.parseLong(size.getSize()));
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                findViewById(com.caldatec.google.R.id.progress).setVisibility(View.GONE);
                findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                findViewById(com.github.R.id.content).setVisibility(View.GONE);
                // A failed size fetch replaces the content with the error layout, the same as a
                // failed first load.
                findViewById(com.caldatec.google.R.id.error).setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Reads cache usage and free space on an io thread and fills the two disk labels on the main
     * thread; as a side effect it sets freeDiskSpace.
     */
    private void calcDiskUsage() {
        final Context context = this;
        Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                String[] strings = new String[2];
                long usedDistSpace = 0;
                MkzDiskCache diskCache = MkzDiskCache.get(2);
                if (diskCache != null) {
                    usedDistSpace = diskCache.getSize();
                }
                long freeSpace = CacheUtil.getCacheDirFreeSpace(context);
                freeDiskSpace = freeSpace;

                String usedSize;
                // Usage below 1024 bytes is shown as "0KB" instead of being formatted.
                if (usedDistSpace < 1024) {
                    usedSize = "0KB";
                } else {
                    usedSize = FileUtils.getFormatSize(usedDistSpace);
                }
                String freeSize = FileUtils.getFormatSize(freeSpace);
                strings[0] = usedSize;
                strings[1] = freeSize;
                return strings;
            }
        }).compose(StartCacheActivity.this.<String[]>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(String[] strings) {
                        diskUsageView.setText(getString(com.midafen.novel.R.string.mkz_disk_usage, strings[0]));
                        diskRemainView.setText(getString(com.midafen.novel.R.string.mkz_disk_remain, strings[1]));
                    }
                });
    }

    /**
     * Fills the header with the last chapter's date and number, then builds the adapter from
     * either fresh entries or stored ones and applies read marks.
     */
    private void initChapterData() {
        if (!CollectionUtils.isEmpty(comicDetailResult.getChapterInfoList())) {
            int count = comicDetailResult.getChapterInfoList().size();
            // Takes the last list element as the latest chapter; start time is in seconds and is
            // multiplied by 1000 for the date format.
            latestChapterView.setText(getString(com.midafen.novel.R.string.mkz_latest_chapter, MkzTimeUtils.buildSimpleDateFormat("yyyy.MM.dd")
                    .format(comicDetailResult.getChapterInfoList().get(count - 1).getStartTime() * 1000L),
                    comicDetailResult.getChapterInfoList().get(count - 1).getShowNumber()));
            String end = getString(comicDetailResult.getComicDetail().isFinish() ? com.midafen.novel.R.string.mkz_update_finish : com.velneren.R.string.mkz_status_serialize);
            tv_finish.setText(end + " ");

        }

        directoryGridView.setNumColumns(4);
        directoryGridView.setOnItemClickListener(this);

        List<ChapterCacheInfo> chapterList = new ArrayList<>();
        boolean hasSelectable = false;
        String uid = UserManager.getInstance().getUid();
        String comicId = comicDetailResult.getComicDetail().getComicId();
        ComicCacheBean existing = CacheDataUtils.query(comicId);
        // No stored record for this comic: every chapter gets a new entry, and all are selectable.
        if (existing == null) {
            Map<String, ChapterCacheInfo> cachedChapters = new HashMap<>();
            // With mergeData, fully cached chapters (status 50) from stored rows are copied in,
            // keeping their cached page count and page size.
            if (mergeData) {
                List<ChapterCacheInfo> cachedInfoList = CacheDataUtils.getChapterInfo(comicId);
                for (ChapterCacheInfo cachedInfo : cachedInfoList) {
                    if (cachedInfo.getStatus() == 50) {
                        cachedChapters.put(cachedInfo.getChapterId(), cachedInfo);
                    }
                }
            }

            for (ChapterInfo chapterInfo : chapterInfoList) {
                ChapterCacheInfo cacheInfo = ChapterCacheInfo.create(uid, comicId, chapterInfo, ReadSettingStore.getCacheQuality(this).getQualitySize());
                ChapterCacheInfo cached = cachedChapters.get(cacheInfo.getChapterId());
                if (cached != null) {
                    cacheInfo.setStatus(50);
                    cacheInfo.setCachedPage(cached.getCachedPage());
                    cacheInfo.setPageSize(cached.getPageSize());
                }
                chapterList.add(cacheInfo);
            }
            hasSelectable = true;

        } else {
            List<ChapterCacheInfo> cacheInfoList = CacheDataUtils.getChapterInfo(existing);
            Map<String, ChapterInfo> chapterInfoMap = new HashMap<>();
            for (ChapterInfo chapterInfo : chapterInfoList) {
                chapterInfoMap.put(chapterInfo.getChapterId(), chapterInfo);
            }
            for (ChapterCacheInfo info : cacheInfoList) {
                ChapterInfo chapterInfo = chapterInfoMap.get(info.getChapterId());
                if (chapterInfo != null) {
                    // Only status 0 or 1 counts as selectable; if no stored entry has either, the
                    // select-all and cache buttons are disabled below.
                    if (!hasSelectable && (info.getStatus() == 0 || info.getStatus() == 1)) {
                        hasSelectable = true;
                    }
                    info.update(chapterInfo);
                    chapterList.add(info);
                }
            }
        }

        readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
        // Each read record marks the first chapter with the same id as read; the break stops the
        // inner scan once found.
        if (CollectionUtils.isNotEmpty(chapterList) && CollectionUtils.isNotEmpty(readRecordForRedDotShowList)) {
            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                ReadRecordForRedDotShow readRecordForRedDotShow = readRecordForRedDotShowList.get(i);
                for (int j = 0; j < chapterList.size(); j++) {
                    ChapterCacheInfo cacheInfo = chapterList.get(j);
                    if (readRecordForRedDotShow.getChapterID().equals(cacheInfo.getChapterId())) {
                        cacheInfo.setRead(true);
                        break;
                    }
                }
            }
        }

        // Replaces the placeholder adapter; the read-card flag of the comic is passed to it.
        directoryGridAdapter = new CacheDirectoryGridAdapter(this, chapterList, comicDetailResult.getComicDetail().isReadCard());
        directoryGridView.setAdapter(directoryGridAdapter);

        // Resets the selection summary to 0 chapters and "0KB" because the new adapter starts with
        // nothing selected.
        selectionView.setText(getString(com.midafen.novel.R.string.mkz_chapter_cache_select, 0, "0KB"));
        if (!hasSelectable) {
            findViewById(com.caldatec.google.R.id.btn_select_all).setEnabled(false);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_book_choose_off_n, 0, 0, 0);
            selectAllView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
            findViewById(com.caldatec.google.R.id.btn_cache_selected).setEnabled(false);
            cacheChapterTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caldatec.google.R.id.btn_select_all:
                selectAll();
                break;

            case com.caldatec.google.R.id.tv_sort:
                toggleSort();
                break;

            case com.caldatec.google.R.id.btn_cache_selected:
                clickCache();
                break;

            case com.velneren.R.id.btn_action:        //重新获取数据
                getComicData();
                break;

            default:
                break;
        }
    }

    /**
     * Reverses chapterInfoList together with the adapter data so both keep the same order, then
     * flips the label and arrow.
     */
    private void toggleSort() {
        isSortAsc = !isSortAsc;
        Collections.reverse(chapterInfoList);
        directoryGridAdapter.reverseData();

        if (isSortAsc) {
            sortView.setText(com.velneren.R.string.mkz_sort_asc);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.mkz_ic_detail_sort_up, 0);
        } else {
            sortView.setText(com.velneren.R.string.mkz_sort_desc);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.mkz_ic_detail_sort_down, 0);
        }
    }

    /**
     * Toggles select-all based on the last computed hasSelectedAll, then recomputes the summary,
     * fee list and disk total.
     */
    private void selectAll() {
        if (directoryGridAdapter == null || directoryGridAdapter.getData() == null) {
            return;
        }
        if (hasSelectedAll) {
            directoryGridAdapter.disSelectAll();
        } else {
            directoryGridAdapter.selectAll();
        }
        onChapterSelectedChanged(directoryGridAdapter.getSelectedChapters(), directoryGridAdapter.getNeedDownloadChapterSize());
    }

    /**
     * Uses feeList from the last selection change: paid chapters need login and the purchase
     * screen, otherwise caching starts after the checks in cacheSelected.
     */
    private void clickCache() {
        if (directoryGridAdapter == null || directoryGridAdapter.getData() == null) {
            return;
        }
        List<ChapterCacheInfo> selectedList = directoryGridAdapter.getSelectedChapters();

        if (selectedList.isEmpty()) {
            MkzDialogUtils.showToast(StartCacheActivity.this, com.midafen.novel.R.string.mkz_toast_no_chapter, false);
            return;
        }

        if (!CollectionUtils.isEmpty(feeList)) {
            if (UserManager.getInstance().isLogin()) {
                startActivityForResult(BuyCacheChapterActivity.genIntent(StartCacheActivity.this,
                        comicDetailResult.getComicDetail().getComicName(),
                        comicDetailResult.getComicDetail().getComicId(),
                        isAuto, feeList), REQUEST_BUY_CHAPTER);
            } else {
                // Without login, the login result in onActivityResult refreshes the chapter list
                // and reruns the fee check.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_BUY_CHAPTER_LOGIN);
            }
        } else {
            cacheSelected(selectedList);
        }
    }

    /**
     * Checks run in order: cache pool space, device space, then network; the first failure shows
     * its message and stops.
     */
    private void cacheSelected(final List<ChapterCacheInfo> selectedList) {

        if (!checkCacheSpace()) {
            MkzDialogUtils.showDialogWithBtn(StartCacheActivity.this,
                    getString(com.midafen.novel.R.string.mkz_cache_remind),
                    getString(com.midafen.novel.R.string.mkz_cache_pool_full),
                    false,
                    getString(com.midafen.novel.R.string.mkz_sure),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    null);
            return;
        }

        if (!checkDeviceSpace()) {
            MkzDialogUtils.showDialogWithBtn(StartCacheActivity.this,
                    getString(com.midafen.novel.R.string.mkz_cache_remind),
                    getString(com.midafen.novel.R.string.mkz_device_size_full),
                    false,
                    getString(com.midafen.novel.R.string.mkz_sure),
                    null,
                    null,
                    null);
            return;
        }

        // 0: no network, 1: wifi
        int netType = NetworkUtils.getNetType(StartCacheActivity.this);
        if (netType == 0) {
            MkzDialogUtils.showToast(StartCacheActivity.this, com.velneren.R.string.mkz_toast_no_network, false);
        } else if (netType != 1 && CacheSettingStore.isRemindInNoneWifi(StartCacheActivity.this)) {
            MkzDialogUtils.showDialogWithBtn(StartCacheActivity.this, getString(com.midafen.novel.R.string.mkz_cache_remind),
                    getString(com.midafen.novel.R.string.mkz_none_wifi_remind), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doCacheSelected(selectedList);
                        }
                    }, null);
        } else {
            doCacheSelected(selectedList);
        }
    }

    /**
     * True only while the cache is below 99% of its maximum; with a max of 1000 MB, 989 MB passes
     * and 990 MB fails. A missing cache counts as full.
     */
    private boolean checkCacheSpace() {
        MkzDiskCache cacheRead = MkzDiskCache.get(2);
        if (cacheRead == null) {
            return false;
        }
        if (cacheRead.getSize() < cacheRead.getMaxSize() * 0.99) {
            return true;
        }
        return false;
    }

    /**
     * Compares fresh free space with the total from the last selection change; equal values fail,
     * e.g. 500 MB free for 500 MB selected.
     */
    private boolean checkDeviceSpace() {
        long freeSpace = CacheUtil.getCacheDirFreeSpace(this);
        return freeSpace > cacheDiskConsume;
    }

    /**
     * Disables the cache button so it cannot start twice, writes the comic record on io, then on
     * success saves chapters, shows a toast and finishes; on error the button is re-enabled.
     */
    private void doCacheSelected(final List<ChapterCacheInfo> selectedList) {
        findViewById(com.caldatec.google.R.id.btn_cache_selected).setEnabled(false);
        Observable.fromCallable(new Callable<ComicCacheBean>() {
            @Override
            public ComicCacheBean call() throws Exception {
                return fastSaveSelected(selectedList);
            }
        }).compose(StartCacheActivity.this.<ComicCacheBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicCacheBean>() {
                    @Override
                    public void call(ComicCacheBean comicCacheBean) {
                        saveChapterListAsync(comicCacheBean, selectedList);
                        MkzDialogUtils.showToast(StartCacheActivity.this, com.midafen.novel.R.string.mkz_cache_starting, true);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        findViewById(com.caldatec.google.R.id.btn_cache_selected).setEnabled(true);
                    }
                });

        // Runs right after subscribing, without waiting for the save to finish.
        recordCacheSelection(selectedList.size());
    }

    /**
     * Writes the comic record quickly so it exists before the chapter rows are saved; a new
     * record's total is the selection size, an existing one adds to it, e.g. 10 stored plus 3
     * selected gives 13.
     */
    private ComicCacheBean fastSaveSelected(List<ChapterCacheInfo> selectedList) {
        //快速将缓存记录保存下来
        String uid = UserManager.getInstance().getUid();
        ComicCacheBean existing = CacheDataUtils.query(comicDetailResult.getComicDetail().getComicId());
        if (existing == null) {
            existing = ComicCacheBean.create(uid, comicDetailResult.getComicDetail());
            existing.setTotalChapter(selectedList.size());
        } else {
            existing.update(comicDetailResult.getComicDetail());
            existing.setTotalChapter(existing.getTotalChapter() + selectedList.size());
        }
        existing.setCacheTime(System.currentTimeMillis());
        // Cache status is set to 0 and cache time to now on each save.
        existing.setCacheStatus(0);
        CacheDataUtils.insertOrUpdate(existing);

        return existing;
    }

    /**
     * Saves the chapter rows on io and then starts CacheService for the comic and refreshes the
     * cache list; unlike the other pipelines it is not composed with avoidStateLoss, and it is
     * started just before the activity finishes.
     */
    private void saveChapterListAsync(final ComicCacheBean bean, final List<ChapterCacheInfo> selectedList) {
        Observable.fromCallable(new Callable<ComicCacheBean>() {
            @Override
            public ComicCacheBean call() throws Exception {
                return saveChapterList(bean, selectedList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicCacheBean>() {
                    @Override
                    public void call(ComicCacheBean comicCacheBean) {
                        startService(CacheService.genStartIntent(StartCacheActivity.this, comicCacheBean.getComicId()));
                        //发送消息刷新缓存界面
                        CacheListFragment.changeCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Runs on an io thread: optionally copies merged pages, saves the comic record, marks the
     * selection with status 10 and then makes sure every chapter of the comic has a stored row.
     */
    private ComicCacheBean saveChapterList(ComicCacheBean bean, List<ChapterCacheInfo> selectedList) {
        String uid = UserManager.getInstance().getUid();

        // For each merged chapter (status 50) the stored pages are copied into new rows under the
        // entry's uid, all with the first page's image quality; e.g. 3 merged chapters raise total
        // 13 to 16 and cached 2 to 5.
        if (mergeData) {
            int cachedChapterCount = 0;
            List<ChapterCacheInfo> cacheInfoList = directoryGridAdapter.getData();
            for (ChapterCacheInfo info : cacheInfoList) {
                if (info.getStatus() != 50) {
                    continue;
                }
                List<ChapterCachePage> pages = CacheDataUtils.getChapterPage(info.getComicId(), info.getChapterId());
                List<ChapterCachePage> newPages = new ArrayList<>(pages.size());
                for (ChapterCachePage page : pages) {
                    ChapterCachePage newPage = ChapterCachePage.create(info.getUid(), info.getComicId(), info.getChapterId(), page.toChapterPage());
                    newPage.setImageQuality(pages.get(0).getImageQuality());
                    newPages.add(newPage);
                }
                CacheDataUtils.insertOrUpdate(newPages);
                cachedChapterCount++;
            }

            bean.setTotalChapter(bean.getTotalChapter() + cachedChapterCount);
            bean.setCachedChapter(bean.getCachedChapter() + cachedChapterCount);
        }

        CacheDataUtils.insertOrUpdate(bean);

        for (ChapterCacheInfo info : selectedList) {
            // The current uid replaces the entry's uid only when it is non-empty and different.
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, info.getUid())) {
                info.setUid(uid);
            }
            info.setStatus(10);
            // Only entries that already have an id are updated one by one here; entries without
            // one are written by the bulk step below.
            if (info.getId() != null) {
                CacheDataUtils.insertOrUpdate(info);
            }
        }

        List<ChapterCacheInfo> existCacheList = CacheDataUtils.getChapterInfo(bean);
        // No stored rows yet: every adapter entry, selected or not, is bulk-inserted, so the
        // selected ones go in with status 10.
        if (existCacheList == null || existCacheList.isEmpty()) {
            List<ChapterCacheInfo> cacheInfoList = directoryGridAdapter.getData();
            for (ChapterCacheInfo chapter : cacheInfoList) {
                if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, chapter.getUid())) {
                    chapter.setUid(uid);
                }
            }
            CacheDataUtils.bulkInsertOrUpdate(cacheInfoList);
        } else {
            // Rows exist: only chapters from chapterInfoList without a stored row get a new entry
            // at the current quality.
            List<ChapterCacheInfo> newList = new ArrayList<>();
            for (ChapterInfo chapter : chapterInfoList) {
                boolean exist = false;
                for (ChapterCacheInfo info : existCacheList) {
                    if (TextUtils.equals(chapter.getChapterId(), info.getChapterId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    String quality = ReadSettingStore.getCacheQuality(StartCacheActivity.this).getQualitySize();
                    newList.add(ChapterCacheInfo.create(uid, bean.getComicId(), chapter, quality));
                }
            }
            if (!newList.isEmpty()) {
                CacheDataUtils.bulkInsertOrUpdate(newList);
            }
        }

        return bean;
    }

    /**
     * Collects comic name, author, label, chapter count and cacheDiskConsume into a statistics map
     * when caching starts.
     */
    private void recordCacheSelection(int size) {
        HashMap<String, String> statisticsInfo = new HashMap<>();
        ComicBean comicBean = comicDetailResult.getComicDetail();
        statisticsInfo.put("comicTitle", comicBean.getComicName());
        statisticsInfo.put("authorTitle", comicBean.getAuthorName());
        statisticsInfo.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
        statisticsInfo.put("number", String.valueOf(size));
        statisticsInfo.put("diskSize", String.valueOf(cacheDiskConsume));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries with other statuses, such as 50 or 10, are left unchanged and cause no refresh.
        ChapterCacheInfo info = directoryGridAdapter.getItem(position);
        boolean changed = false;
        // toggles between status 1 (selected) and 0 (not selected)
        if (info.getStatus() == 1) {
            info.setStatus(0);
            changed = true;
        } else if (info.getStatus() == 0) {
            info.setStatus(1);
            changed = true;
        }
        List<ChapterCacheInfo> selectedChapters = directoryGridAdapter.getSelectedChapters();

        if (changed) {
            directoryGridAdapter.notifyDataSetChanged();
            onChapterSelectedChanged(selectedChapters, directoryGridAdapter.getNeedDownloadChapterSize());
        }
    }

    /**
     * Sets hasSelectedAll when the selected count equals the number of downloadable chapters, e.g.
     * 12 of 12; then sums disk use and rebuilds feeList with the same rule as calcComicFee.
     */
    private void onChapterSelectedChanged(List<ChapterCacheInfo> selectedChapters, int total) {
        hasSelectedAll = selectedChapters.size() == total;
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_book_choose_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_book_choose_off_n, 0, 0, 0);
        }
        long diskConsume = 0;
        feeList = new ArrayList<>();
        boolean isVip = UserManager.getInstance().isVip();
        // Checks comicDetailResult for null because the rule can run before the comic has loaded.
        boolean isReadCard = comicDetailResult != null && comicDetailResult.getComicDetail().isReadCard();
        boolean isValidCard = System.currentTimeMillis() / 1000L <= UserManager.getInstance().getFundInfo().getRead_card_end_time();
        for (ChapterCacheInfo info : selectedChapters) {
            diskConsume += info.getDiskConsume();

            if (!info.hasBought() &&
                    info.getPrice() != 0 &&
                    !(info.getPrice() > 0 && isValidCard && isReadCard) &&
                    !(info.isVip() && isVip)) {
                feeList.add(info);
            }
        }

        // The button reads as a plain cache action when nothing is due and as a buy-and-cache
        // action otherwise.
        if (CollectionUtils.isEmpty(feeList)) {
            cacheChapterTextView.setText(com.midafen.novel.R.string.mkz_cache_select);
        } else {
            cacheChapterTextView.setText(com.midafen.novel.R.string.mkz_buy_cache);
        }

        cacheDiskConsume = diskConsume;
        String diskConsumeText = FileUtils.getFormatSize(diskConsume);
        selectionView.setText(getString(com.midafen.novel.R.string.mkz_chapter_cache_select, selectedChapters.size(), diskConsumeText));
        // Warns when the selection needs at least as many bytes as were free when calcDiskUsage
        // last ran; caching is still blocked separately by checkDeviceSpace.
        if (cacheDiskConsume >= freeDiskSpace) {
            MkzDialogUtils.showToast(StartCacheActivity.this, com.midafen.novel.R.string.mkz_space_not_enough, false);
        }
    }
}
