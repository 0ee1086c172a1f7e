/*
 * Shows one comic's detail screen: a blurred cover header, a favorite button, a read button and a
 * two-page ViewPager (detail tab and chapter directory), all inside a pull-to-refresh scroll view.
 * Loading is a chain: startLoading picks a cache header, checkFavoriteStatus fetches the favorite
 * state together with the detail, getComicBaseInfo zips detail, counts, chapters and local read
 * records, and updateComicInfo builds the shared comicDetailResult that updatePageData, updateView
 * and the click handlers read. Two static PublishSubjects let other screens mark this comic for
 * reload or push a favorite flag, and onResume acts on them. onActivityResult merges the reader's
 * last chapter, buy states and read flags back into both chapter lists. Scrolling fades the header
 * overlay, swaps in a white title bar with its own tab strip, and drives a "back to top" button
 * for the directory list.
 */
package com.midafen.google.business.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.BaseConfig;
import com.midafen.google.bean.AuthorInfo;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicDetailCount;
import com.midafen.google.bean.ComicDetailResult;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.business.cache.StartCacheActivity;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.midafen.google.business.detail.directory.DirectoryFragment;
import com.midafen.google.business.main.bookshelf.FavoriteListFragment;
import com.midafen.google.business.read.ComicUtils;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.HomeFavoriteListFragment;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.google.data.CnZz;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.ReadVideoAd;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.UriUtils;
import com.solmetec.library.views.MkzLoadingView;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout2;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 漫画详情页
 */
public class ComicDetailActivity extends BaseRxActivity implements ScrollCallback, View.OnClickListener, MkzPageIndicatorLayout2.OnTabClickListener, ViewPager.OnPageChangeListener {

    /**
     * Key for the comic id, used both as the query parameter written by genIntent and as the
     * parameter onCreate reads back; an empty or absent value makes onCreate finish at once.
     */
    private static final String KEY_COMIC_ID = "id";
    /**
     * Key for the auto-buy flag; onCreate reads it from the URI with Boolean.parseBoolean, so any
     * value other than "true" (any case) gives false, and a missing parameter keeps the field's
     * default of false.
     */
    private static final String KEY_AUTO_BUY = "auto_buy";
    /**
     * Request code for the reader; onActivityResult merges chapter and read state back only when
     * this code returns with RESULT_OK and a non-null data intent.
     */
    public static final int REQUEST_CODE_READ = 100;
    /**
     * Request code for the login screen opened from the favorite button; when it returns with
     * result code 32, the favorite is added without another tap.
     */
    public static final int REQUEST_CODE_FAVORITE_LOGIN = 101;
    public static final int LOGIN_SUCCESS = 102;
    //账户-开通VIP跳转
    public static final int REQUEST_BUY_VIP = 103;

    /**
     * Duration in milliseconds of the fade and horizontal scale animation that plays when the
     * white title bar appears in showWhiteTitle.
     */
    private static final long TITLE_ANI_DURATION = 300;

    private static final int END_ALPHA = 255;
    private static final int START_ALPHA = 0;


    /**
     * The pager sits inside a scroll view, so its height is set by hand in onPageScrolled,
     * onPageSelected, updateViewPageHeight and the expand callbacks instead of following its
     * content.
     */
    private ViewPager viewPager;

    /**
     * Overlay above the blurred cover; the scroll listener sets its background to white with an
     * alpha from 0 to 255 in step with the scroll position.
     */
    View burBgView;

    /**
     * Starts true in onCreate and is cleared after the first successful updateComicInfo, so
     * CnZz.onComicDetail runs once per screen even though pull refresh and onResume can load
     * again.
     */
    private boolean isCNZZ;

    private ImageView burImageView;

    /**
     * Id of the comic shown; it is read once in onCreate and used by every request, by the local
     * read-record lookups and by the subject filter in onCreate.
     */
    private String comicId;

    /**
     * Set by setSortView to 2 for grid, 0 for linear and 1 for any other layout type the directory
     * reports.
     */
    private int sortType;

    /**
     * Built anew on each successful load in updateComicInfo and read by read(), cacheComic,
     * sharing and onActivityResult; it stays null until the first load ends, and the error path of
     * getComicBaseInfo falls back to its detail.
     */
    private ComicDetailResult comicDetailResult;

    private TextView favoriteTextView;

    private TextView favoriteCountTextView;
    private TextView readView;
    private FrameLayout buttonRead;

    MkzPageIndicatorLayout2 mTabLayout;

    MkzPageIndicatorLayout2 tabLayoutWhite;

    /**
     * Height of the top background plus the tab strip, computed in initHeightData and handed to
     * both fragments through PagerAdapter as their spacer height.
     */
    private int headerHeight;

    private MkzPullToRefreshScrollView pullRefreshView;

    private ObservableScrollView scrollView;

    /**
     * Points at the same ComicDetail as comicDetailResult.getComicDetail(); showVipLayout, the
     * page callbacks, showWhiteTitle and cacheComic read it without a null check, so they expect a
     * load to have finished.
     */
    private ComicDetail mComicBean;

    /**
     * Mirrors the favorite icon; every place that changes one changes the other, and
     * changeFavoriteStatus uses it to choose between the cancel dialog and adding the favorite.
     */
    private boolean isMyFavorite;

    private View titleLayout;

    private TextView titleTextView;

    private View whiteTitleLayout;

    private int maxHeaderTranslationY;

    private int whiteTitleShowPosition;

    /**
     * Header with the sort and layout buttons; it is shown only while the directory page is
     * current and the comic's status is 1.
     */
    private View dirHeaderView;

    /**
     * Created once by the first updatePageData; later loads keep it and push new data into its
     * existing fragments instead of building a new adapter.
     */
    private PagerAdapter pagerAdapter;

    /**
     * Shared by addFavorite and cancelFavorite; each assigns it before its request and dismisses
     * it in both the success and the error handler.
     */
    private Dialog progressDialog;

    private TextView statusView;
    private TextView tvLogin;//账户-登录
    private TextView tvOpenVip;//账户-会员文案
    private RelativeLayout llOpenVipLayout;//账户-控制是否显示VIP

    private TextView sortView;

    private TextView sortTypeView;

    private Drawable drawable;

    /**
     * Set when notifyRefreshDetail names this comic; onResume clears it and starts a refresh, so
     * the reload waits until the screen is back in front.
     */
    private boolean needRefresh;
    /**
     * Starts from the intent, may be switched on by the server's isAutoBuy in checkFavoriteStatus,
     * and is overwritten by the reader's "extra_auto_buy" result; it is passed to the reader, the
     * directory fragment and the cache screen.
     */
    private boolean autoBuy;
    public boolean isGif = false;
    /**
     * Static, so one subject serves every open detail screen; each instance subscribes in onCreate
     * until DESTROY, and an id sent while no screen is subscribed is dropped, as a PublishSubject
     * keeps no history.
     */
    private static final PublishSubject<String> PUBLISH_SUBJECT = PublishSubject.create();
    /**
     * Static favorite flag channel; the value carries no comic id, so every subscribed detail
     * screen applies it, and only while a user is logged in.
     */
    private static final PublishSubject<Boolean> FAVORITE_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * Local read records for this comic; it is reassigned inside fromCallable blocks on background
     * threads and read on the main thread to set the read flag on matching chapters.
     */
    private List<ReadRecordForRedDotShow> readRecordForRedDotShowList = new ArrayList<>();

    /**
     * Builds a "comic/detail" URI carrying the id and pins both package and component, so the
     * intent starts this activity directly and onCreate finds the id as a query parameter.
     */
    public static Intent genIntent(String id) {
        Intent intent = new UriUtils.Builder("comic/detail")
                .appendParam(KEY_COMIC_ID, id)
                .toIntent();
        intent.setPackage("com.caldatec.google");
        intent.setComponent(new ComponentName("com.caldatec.google", ComicDetailActivity.class.getName()));
        return intent;
    }

    /**
     * Same as the one-argument form but also appends the auto-buy flag, which onCreate reads back
     * with Boolean.parseBoolean.
     */
    public static Intent genIntent(String id, boolean autoBuy) {
        Intent intent = new UriUtils.Builder("comic/detail")
                .appendParam(KEY_COMIC_ID, id)
                .appendParam(KEY_AUTO_BUY, autoBuy)
                .toIntent();
        intent.setPackage("com.caldatec.google");
        intent.setComponent(new ComponentName("com.caldatec.google", ComicDetailActivity.class.getName()));

        return intent;
    }

    /**
     * Marks any open detail screen for this id for a reload on its next onResume rather than
     * reloading at once.
     */
    public static void notifyRefreshDetail(String id) {
        PUBLISH_SUBJECT.onNext(id);
    }

    /**
     * Pushes a favorite flag to every live detail screen; screens apply it to their icon and
     * isMyFavorite only when a user is logged in.
     */
    public static void notifyFavoriteStatusChanged(boolean isMyFavorite) {
        FAVORITE_PUBLISH_SUBJECT.onNext(isMyFavorite);
    }

    /**
     * Lets the first onResume after onCreate skip its favorite check, because onCreate has already
     * started a full load.
     */
    private boolean isOnCreate = false;
    /**
     * Taken from the "isUpdateLookTime" extra with a default of true; false stops setComicLookTime
     * from reporting the visit.
     */
    private boolean mIsUpdateLookTime = true;

    /**
     * Last status seen by updateViewPageHeight, which resizes the pager only when the loaded
     * comic's status differs from it; it starts at 1.
     */
    private int status = 1;//0:已下架,1:连载中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the onResume that follows this onCreate knows a load is
        // already running.
        isOnCreate = true;

        // The screen needs a data URI; without one it finishes at the bottom of this method
        // without inflating a layout.
        if (getIntent() != null && getIntent().getData() != null) {

            // Subscribed before loading starts and bound to DESTROY, so the static subject holds
            // no reference to this activity after it is destroyed.
            PUBLISH_SUBJECT.compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String id) {
                            // TextUtils.equals treats two nulls as equal and a single null as
                            // unequal, so a null id never matches a loaded comic.
                            if (TextUtils.equals(id, comicId)) {
                                needRefresh = true;
                            }
                        }
                    });
            FAVORITE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Logged-out users see the unfavorited icon set by
                            // checkFavoriteStatus, so a pushed flag is ignored for them.
                            if (UserManager.getInstance().isLogin()) {
                                if (aBoolean) {
                                    isMyFavorite = true;
                                    favoriteTextView
                                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_on, 0, 0, 0);
                                } else {
                                    isMyFavorite = false;
                                    favoriteTextView
                                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);
                                }
                            }
                        }
                    });

            Uri uri = getIntent().getData();
            // Read before the id so a failed id check below still leaves the flag set for nothing
            // else to use.
            mIsUpdateLookTime = getIntent().getBooleanExtra("isUpdateLookTime", true);
            if (uri == null) {
                comicId = getIntent().getStringExtra(KEY_COMIC_ID);
                autoBuy = getIntent().getBooleanExtra(KEY_AUTO_BUY, false);

            } else {
                // The id comes from the URI query; the auto-buy value is parsed only when that
                // parameter is present, otherwise autoBuy keeps false.
                comicId = uri.getQueryParameter(KEY_COMIC_ID);
                if (uri.getQueryParameter(KEY_AUTO_BUY) != null) {
                    autoBuy = Boolean.parseBoolean(uri.getQueryParameter(KEY_AUTO_BUY));
                }
            }

            // Finishing before setContentView means no view lookups run for an empty id.
            if (TextUtils.isEmpty(comicId)) {
                finish();
                return;
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setContentView(R.layout.mkz_activity_comic_detail);
            // When neither portrait nor landscape read video ads are held for ReadVideoAd.ID, a
            // fetch is started so the reader can use them later.
            AdDataSource adDataSource = MkzAdFactory.creatAdData(ReadVideoAd.ID);
            if (adDataSource.getPortraitAdverts().size() == 0 && adDataSource.getLandscapeAdverts().size() == 0) {
                MkzTaskManage.getInstance().getReadAdData();
            }

            pullRefreshView = findViewById(R.id.scroll);
            // Fill-viewport lets the short loading and error layouts stretch to the screen height
            // inside the scroll view.
            pullRefreshView.getRefreshableView().setFillViewport(true);
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                    // The pull indicator is closed at once and startLoading(true) reloads without
                    // the full-screen progress, so the old content stays visible while data
                    // arrives; realScrollY is reset because the directory list will be refilled.
                    realScrollY = 0;
                    pullRefreshView.onRefreshComplete();
                    startLoading(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

                }
            });
            pullRefreshView.setOnHeadScrollViewListener(new PullToRefreshBase.OnHeadScrollViewListener() {
                @Override
                public void onHeadScroll(int action) {
                    // Maps the pull distance to the transparent title bar's alpha: with a divisor
                    // of 100, a pull of 50 gives 0.5 and a pull of 100 or more gives 0 or less.
                    float mBannerHeightRate = 100.0f;
                    float v = (1.0f - Math.abs(action) / mBannerHeightRate);
                    if (titleLayout != null) {
                        titleLayout.setAlpha(v);
                    }

                }
            });
            // The status bar becomes translucent, which is why later code pads title bars and
            // state views by the status bar height on SDK above 19.
            StatusBarCompat.translucentStatusBar(this, false);
            llOpenVipLayout = (RelativeLayout) findViewById(R.id.ll_open_vip_layout);
            tvLogin = (TextView) findViewById(R.id.tv_login);
            tvOpenVip = (TextView) findViewById(R.id.tv_open_vip);
            tvLogin.setOnClickListener(this);
            dirHeaderView = findViewById(R.id.layout_dir);
            sortView = (TextView) findViewById(R.id.tv_sort);
            sortTypeView = (TextView) findViewById(R.id.tv_sort_type);
            sortView.setOnClickListener(this);
            sortTypeView.setOnClickListener(this);
            statusView = (TextView) findViewById(R.id.tv_finish_txt);
            burImageView = (ImageView) findViewById(R.id.blur_image);
            fastReturnTop = findViewById(R.id.fast_return_top);
            favoriteTextView = (TextView) findViewById(R.id.tv_collect);
            favoriteCountTextView = (TextView) findViewById(R.id.tv_collect_count);
            findViewById(R.id.view_collect).setOnClickListener(this);
            favoriteTextView.setOnClickListener(this);
            readView = (TextView) findViewById(R.id.tv_read);
            buttonRead = (FrameLayout) findViewById(R.id.btn_read);
            findViewById(R.id.btn_read).setOnClickListener(this);
            initTitleBar();

            initHeightData();

            initStateView();

            FrameLayout flImage = (FrameLayout) findViewById(R.id.fl_image);
            // The cover frame is given a 16:9 height from the screen width: for a width of 1080,
            // 1080 * 9 = 9720 and 9720 / 16 = 607 after integer division.
            int height = BaseConfig.width * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            flImage.setLayoutParams(layoutParams);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            viewPager.addOnPageChangeListener(this);
            // With only two pages, an offscreen limit of 2 keeps both fragments alive, so
            // getCurrentFragment(0) and getCurrentFragment(1) find instances once the adapter has
            // built them.
            viewPager.setOffscreenPageLimit(2);
            mTabLayout = (MkzPageIndicatorLayout2) findViewById(com.velneren.R.id.tab_layout);
            mTabLayout.addTabView(getString(R.string.mkz_detail));
            mTabLayout.addTabView(getString(R.string.mkz_directory));
            // Arms the one-time CnZz report that updateComicInfo sends after the first successful
            // load.
            isCNZZ = true;
            mTabLayout.setOnTabClickListener(this);

            findViewById(R.id.error).setOnClickListener(this);
            // A first load, so the full-screen progress and loading layout are shown and the
            // content and error views are hidden until updateComicInfo or the error path changes
            // them.
            startLoading(false);

            //监听ScrollerView的滑动事件
            scrollView = ((MkzPullToRefreshScrollView) pullRefreshView).getRefreshableView();
            // Runs on every scroll of the outer view; it fades the header overlay and decides
            // whether the white title bar and the back-to-top button are shown.
            scrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    //y的距离是0-(comicCoverBgView的height-titlerl的height)
                    //透明度0-255
                    int burTop = burBgView.getHeight() - DisplayUtils.dip2px(ComicDetailActivity.this, 45) - StatusBarCompat.getStatusBarHeight(ComicDetailActivity.this);
                    // y is clamped to 0..burTop so the alpha stays in 0..255 while overscrolling
                    // or scrolling past the header.
                    int des = y;
                    if (y > burTop) {
                        des = burTop;
                    }
                    if (des < 0) {
                        des = 0;
                    }
                    int alpha = (int) ((float) des / (float) burTop * 255);
                    burBgView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    //白色标签栏滑到原标签栏位置时，显示白色标题栏
                    int[] mTabLayoutLocation = new int[2];
                    int[] tabLayoutWhiteLocation = new int[2];
                    // Both tab strips are compared in window coordinates; once the white strip
                    // sits at or below the main strip's top, with 2 px of slack, the white title
                    // bar takes over.
                    mTabLayout.getLocationInWindow(mTabLayoutLocation);
                    tabLayoutWhite.getLocationInWindow(tabLayoutWhiteLocation);

                    if (tabLayoutWhiteLocation[1] >= mTabLayoutLocation[1] - 2) {
                        showWhiteTitle(true);
                    } else {
                        // Back above the pin point the directory list no longer scrolls on its
                        // own, so its scroll counter restarts and the back-to-top button is
                        // hidden.
                        showWhiteTitle(false);
                        realScrollY = 0;
                        fastReturnTop.setVisibility(View.INVISIBLE);
                    }

                }
            });

            // Sends both the directory list and the outer scroll view to the top and resets the
            // counter that decides when this button shows.
            fastReturnTop.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    directoryFragment.getRecyclerView().scrollToPosition(0);
                    scrollView.smoothScrollTo(0, 0);
                    realScrollY = 0;
                    fastReturnTop.setVisibility(View.INVISIBLE);
                }
            });

            // Looked up after the scroll listener is set; the listener reads it only on a later
            // scroll, by which time this assignment has run.
            tabLayoutWhite = findViewById(R.id.tab_layout_white);
            tabLayoutWhite.addTabView(getString(R.string.mkz_detail));
            tabLayoutWhite.addTabView(getString(R.string.mkz_directory));
            tabLayoutWhite.setOnTabClickListener(new MkzPageIndicatorLayout2.OnTabClickListener() {
                @Override
                public void onTabClick(MkzPageIndicatorLayout2.TabView tabView, int position) {
                    if (whiteTitleLayout.getVisibility() != View.VISIBLE) {

                    }

                }
            });
            // Reports the visit right after the UI is set up; setComicLookTime does nothing when
            // the caller turned reporting off or no user id is stored.
            setComicLookTime(comicId);
            final UserManager userManager = UserManager.getInstance();
            userManager.getStatusObservable()
                    .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Status codes 2, 3 and 6 from the user manager re-run showVipLayout,
                            // but only after a comic has loaded, because showVipLayout reads
                            // mComicBean.
                            if (mComicBean != null && (integer == 3 || integer == 2 || integer == 6)) {
                                showVipLayout();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            finish();
        }

    }

    /**
     * 上报漫画访问
     */
    private void setComicLookTime(final String id) {
        // Both guards return before any request; the report is sent only for a logged-in user with
        // a non-empty uid.
        if (!mIsUpdateLookTime) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        if (userManager == null || TextUtils.isEmpty(userManager.getUid())) {
            return;
        }
        // The result is ignored and errors are swallowed, so a failed report never shows anything
        // to the user.
        MkzRetrofit.getInstance(this)
                .setComicLookTime(userManager.getUid(), userManager.getSign(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        //成功不用管
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh comes first and reloads everything, including the favorite state,
        // through checkFavoriteStatus.
        if (needRefresh) {
            needRefresh = false;
            startLoading(true);
        } else {
            // The first resume after onCreate is skipped once because onCreate already started the
            // same requests.
            if (isOnCreate) {//oncreate时已加载过，这里需要跳过
                isOnCreate = false;
                return;
            }
            final UserManager userManager = UserManager.getInstance();
            if (UserManager.isLogin()) {
                // Only a non-favorite state is rechecked here; a true flag stays until this screen
                // cancels it or the favorite subject pushes false.
                if (!isMyFavorite) {
                    // The favorite lookup is bound by avoidStateLoss, and its errors are ignored
                    // so the icon keeps its last state.
                    MkzRetrofit.getInstance(this).getComicUserInfo(comicId, userManager.getUid(), userManager.getSign())
                            .compose(this.<ComicUserInfo>avoidStateLoss())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ComicUserInfo>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(ComicUserInfo comicUserInfo) {
                                    if (comicUserInfo.isMyFavorite()) {
                                        isMyFavorite = true;
                                        favoriteTextView
                                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_on, 0, 0, 0);
                                    } else {
                                        isMyFavorite = false;
                                        favoriteTextView
                                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);
                                    }

                                }
                            });
                }
            }

        }

    }

    /**
     * Two title bars share this activity's click listener: the transparent one over the cover and
     * the white one that appears when the tabs pin; their back, share and cache buttons map to the
     * same cases in onClick.
     */
    private void initTitleBar() {
        whiteTitleLayout = findViewById(R.id.title_layout_white);
        titleLayout = findViewById(R.id.title_layout);
        titleTextView = (TextView) whiteTitleLayout.findViewById(R.id.title_text);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.top_menu_share).setOnClickListener(this);
        findViewById(R.id.top_menu_cache).setOnClickListener(this);

        whiteTitleLayout.setOnClickListener(this);
        whiteTitleLayout.findViewById(R.id.white_back).setOnClickListener(this);
        whiteTitleLayout.findViewById(R.id.menu_share_red).setOnClickListener(this);
        whiteTitleLayout.findViewById(R.id.menu_cache_red).setOnClickListener(this);
    }

    /**
     * Chooses the cache header used by every request of this load and then starts the chain
     * through checkFavoriteStatus; refresh=false also shows the full-screen progress.
     */
    public void startLoading(boolean refresh) {

        if (!refresh) {
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.error).setVisibility(View.GONE);
        }

        // A refresh or an online start asks the network with the (0, 86400) arguments, 60 * 60 *
        // 24 being the seconds in a day; offline first loads use FORCE_CACHE so cached data can
        // still fill the screen.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (refresh) {
            detailHeader = NetAccessStrategy.getRequestNetHeader(0, 60 * 60 * 24);
        } else if (networkAvailable) {
            detailHeader = NetAccessStrategy.getRequestNetHeader(0, 60 * 60 * 24);
        } else {
            detailHeader = NetAccessStrategy.FORCE_CACHE;
        }
        // detailHeader must be set before this call, because checkFavoriteStatus and the later
        // getRelatedComic read the field rather than a parameter.
        checkFavoriteStatus();
    }

    /**
     * Gathers everything the screen needs and hands it to updateComicInfo through a SparseArray
     * with slot 0 for the ComicDetail and slot 1 for the chapter list; comicBean is the detail
     * already fetched by checkFavoriteStatus, or null to fetch it here, and status is that
     * detail's status (1 when unknown).
     */
    private void getComicBaseInfo(final String header, final ComicDetail comicBean, final int status) {

        final MkzLoadingView loadingView = (MkzLoadingView) findViewById(com.midafen.novel.R.id.loading_view);
        // The loading view is reset to 0 of 2 and advanced once when the zip either emits or
        // fails.
        loadingView.setMaxProgress(2);
        loadingView.setProgress(0);
        final SparseArray<Object> result = new SparseArray<>(5);
        //章节请求出错时用一个标记为"network error"的占位章节代替
        List<ChapterInfo> chapterInfoList = new ArrayList<>();
        // A one-item list whose chapter id is "network error" stands in for a failed chapter
        // request so the zip below still emits; the subscriber recognises it by that id.
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setChapterId("network error");
        chapterInfoList.add(chapterInfo);
        final Observable<List<ChapterInfo>> chapterInfo2Observable = Observable.just(chapterInfoList);

        Observable<ComicDetail> observableDetail;
        // With no detail passed in, the detail is requested here with the same header; otherwise
        // the given detail is wrapped so it is not fetched twice.
        if (comicBean == null) {
            observableDetail = MkzRetrofit.getInstance(this).getComicDetailInfo(comicId, header)
                    .compose(this.<ComicDetail>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            observableDetail = Observable.fromCallable(new Callable<ComicDetail>() {
                @Override
                public ComicDetail call() throws Exception {
                    return comicBean;
                }
            });
        }

        // Loads the local read records on a computation thread and emits null, which RxJava 1
        // passes through, only so the zip waits until the list is ready.
        Observable<Void> readRecordObservable = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //查询本地的红点数据
                readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
                return null;
            }
        }).compose(this.<Void>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        // zip emits once all four sources have emitted; a failure of the detail, count or
        // read-record source goes to the error handler, while chapter failures are replaced by the
        // placeholder list.
        Observable.zip(observableDetail,
                MkzRetrofit.getInstance(this).getComicDetailCountInfo(comicId, header)
                        .compose(this.<ComicDetailCount>avoidStateLoss())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread()),

                ComicUtils.getChapterList(this, comicId, header, comicBean)
                        .onErrorResumeNext(chapterInfo2Observable)
                        .onExceptionResumeNext(chapterInfo2Observable)
                        .compose(this.<List<ChapterInfo>>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                readRecordObservable,
                new Func4<ComicDetail, ComicDetailCount, List<ChapterInfo>, Void, Pair<ComicDetail, List<ChapterInfo>>>() {
                    @Override
                    public Pair<ComicDetail, List<ChapterInfo>> call(ComicDetail comicDetail,
                                                                     ComicDetailCount comicDetailCount,
                                                                     List<ChapterInfo> chapterInfoList,
                                                                     Void aVoid) {
                        // Merges the counts into the detail object so later code reads counts such
                        // as the collection number from the ComicDetail alone.
                        comicDetail.CombinComicDetailCount(comicDetailCount);
                        return new Pair<>(comicDetail, chapterInfoList);
                    }
                })
                .subscribe(new Action1<Pair<ComicDetail, List<ChapterInfo>>>() {
                    @Override
                    public void call(Pair<ComicDetail, List<ChapterInfo>> pair) {
                        loadingView.incProgress();
                        // A one-item list is either a real single chapter or the placeholder: with
                        // status 0 the detail is marked offline and the list is emptied; otherwise
                        // a placeholder marks the detail status "2" and empties the list, which
                        // keeps the read button disabled.
                        if (pair.second.size() == 1) {
                            if (status == 0) {//status=0是下架
                                pair.first.setStatus("0");
                                pair.second.clear();
                            } else {
                                ChapterInfo chapterInfo = pair.second.get(0);
                                if (chapterInfo.getChapterId().equals("network error")) {//网络请求返回错误
                                    pair.first.setStatus("2");//设置连载完结的状态，就不显示阅读
                                    pair.second.clear();
                                }
                            }
                        }
                        // Both slots are filled before updateComicInfo runs, so its null check on
                        // slot 0 fails only when a detail is absent.
                        result.put(0, pair.first);//ComicDetail
                        result.put(1, pair.second);//ChapterInfo
                        //请求作者信息
                        updateComicAuthorAndCommentInfo(pair.first);
                        if (result.size() == 2) {
                            // updateReadBtn runs before updateComicInfo, so updateView's later
                            // directory check can still dim the button set here.
                            updateReadBtn(pair.first, pair.second);
                            updateComicInfo(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    // On failure, a detail from an earlier load is kept on screen; with nothing
                    // loaded before, the progress and content are hidden and the error view is
                    // shown, whose click starts a refresh.
                    @Override
                    public void call(Throwable throwable) {
                        loadingView.incProgress();
                        if (comicDetailResult != null) {
                            result.put(0, comicDetailResult.getComicDetail());
                            if (result.size() == 2) {
                                updateComicInfo(result);
                            }
                        } else {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.content).setVisibility(View.GONE);
                            findViewById(R.id.error).setVisibility(View.VISIBLE);
                        }
                        if (result.size() == 2) {
                            updateComicInfo(result);
                        }
                    }
                });
    }

    /**
     * Requests page 1 with up to 10 related comics, waits 200 ms before mapping, and keeps at most
     * 10 items from the result; errors leave the recommendation lists unchanged.
     */
    private void getRelatedComic(final String header) {
        MkzRetrofit.getInstance(this).getComicRelatedList(comicId, 1, 10, header)
                .delay(200, TimeUnit.MILLISECONDS)
                .map(new Func1<ComicBeanNoCountResult, List<ComicBean>>() {
                    @Override
                    public List<ComicBean> call(ComicBeanNoCountResult newestResult) {
                        return newestResult.getDataList(10);
                    }
                })
                .compose(this.<List<ComicBean>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ComicBean>>() {
                    @Override
                    public void call(List<ComicBean> comicBeans) {
                        updateComicRelated(comicBeans);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Storing the list on comicDetailResult lets read() pass it to the reader later; both
     * fragments get it only if the adapter and that page's fragment exist.
     */
    private void updateComicRelated(List<ComicBean> comicBeans) {
        if (comicDetailResult != null) {
            comicDetailResult.setComicRelatedList(comicBeans);
        }

        if (pagerAdapter != null) {
            Fragment detailPageFragment = pagerAdapter.getCurrentFragment(0);
            if (detailPageFragment != null && detailPageFragment instanceof DetailTabFragment) {
                ((DetailTabFragment) detailPageFragment).updateRecommendList(comicBeans);
            }
            Fragment directoryPageFragment = pagerAdapter.getCurrentFragment(1);
            if (directoryPageFragment != null && directoryPageFragment instanceof DirectoryFragment) {
                ((DirectoryFragment) directoryPageFragment).updateRecommendList(comicBeans);
            }
        }
    }

    /**
     * Fetches the author by the detail's author id; on error the author row keeps whatever it
     * showed before.
     */
    private void updateComicAuthorAndCommentInfo(ComicDetail comicBean) {
        MkzRetrofit.getInstance(this).getAuthorInfo(comicBean.getAuthorId())
                .compose(this.<AuthorInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthorInfo>() {
                    @Override
                    public void call(AuthorInfo authorInfo) {
                        updateAuthorInfo(authorInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * Cache header chosen by startLoading for the current load and reused by checkFavoriteStatus,
     * getComicBaseInfo and getRelatedComic.
     */
    String detailHeader;

    /**
     * 更新书籍信息
     */
    private void updateComicInfo(SparseArray<Object> result) {
        //没有获取到任何数据，显示error页面
        if (result.get(0) == null) {
            // Without a detail there is nothing to show, so only the error view remains visible.
            findViewById(R.id.progress).setVisibility(View.GONE);
            findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.error).setVisibility(View.VISIBLE);
            return;
        }

        // A missing chapter slot becomes an empty list so every later step can iterate without a
        // null check.
        ComicDetail comicBean = (ComicDetail) result.get(0);
        Object object = result.get(1);
        List<ChapterInfo> list = null;
        if (object == null) {
            object = new ArrayList<ChapterInfo>();
            list = (List<ChapterInfo>) object;
        } else {
            list = (List<ChapterInfo>) object;
        }
        // Marks chapters that have a local read record; for each record the inner loop stops at
        // the first chapter with the same id, so the cost is at most records times chapters.
        if (CollectionUtils.isNotEmpty(list) && CollectionUtils.isNotEmpty(readRecordForRedDotShowList)) {
            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                ReadRecordForRedDotShow showBean = readRecordForRedDotShowList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    ChapterInfo chapterInfo = list.get(j);
                    if (showBean.getChapterID().equals(chapterInfo.getChapterId())) {
                        chapterInfo.setRead(true);
                        break;
                    }
                }
            }

        }
        List<ComicBean> oldChapterInfo = new ArrayList<>();
        // A fresh result replaces the previous one on every load, so anything holding the old
        // comicDetailResult keeps stale data.
        comicDetailResult = new ComicDetailResult(comicBean, list, oldChapterInfo);
        //清除章节购买状态标记
        ReadSettingStore.changeChapterBuyStatus(this, comicId, false);

        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        findViewById(R.id.error).setVisibility(View.GONE);

        // mComicBean must be set before showVipLayout, updateView and the page callbacks, which
        // read it directly.
        mComicBean = comicDetailResult.getComicDetail();
        showVipLayout();
        recordDetail();
        updateBuyStatus();
        // The origin list is a separate list holding the same ChapterInfo objects, so reordering
        // one list leaves the other in order while flag changes on an item appear in both.
        List<ChapterInfo> originChapterInfoList = new ArrayList<>(comicDetailResult.getChapterInfoList());
        comicDetailResult.setOriginChapterInfoList(originChapterInfoList);
        //同步按钮状态
        lastSelectedChapterInfo = getHistory();
        // updatePageData must come before updateView: on the first load it creates pagerAdapter,
        // which updateView then calls without a null check.
        updatePageData(comicDetailResult, lastSelectedChapterInfo);

        // Related comics are requested only after a successful detail load, using the same cache
        // header.
        getRelatedComic(detailHeader);
        updateView(comicDetailResult.getComicDetail(), lastSelectedChapterInfo);
        if (isCNZZ) {
            CnZz.onComicDetail(mComicBean.getComicName(), mComicBean.getComicId());
            isCNZZ = false;
        }
        showChapterSize();
    }

    /**
     * Shows "finished" or "serializing" with the chapter count, such as the status text followed
     * by "(42)" for 42 chapters, or the status text alone for an empty list.
     */
    public void showChapterSize() {
        String status = getString(comicDetailResult.getComicDetail().isFinish() ? R.string.mkz_novel_have_finished : R.string.mkz_status_serialize2);
        if (!CollectionUtils.isEmpty(comicDetailResult.getChapterInfoList())) {
            int size = comicDetailResult.getChapterInfoList().size();
            statusView.setText(status + "(" + size + ")");
        } else {
            statusView.setText(status);
        }
    }

    /**
     * 同步 购买状态
     */
    private void updateBuyStatus() {
        final String temProductId = mComicBean.getComicId();
        final List<ChapterInfo> temList = comicDetailResult.getChapterInfoList();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CacheDataUtils.syncBuyStatus(temProductId, temList);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Four cases: a non-VIP comic hides the banner; for a VIP comic, a logged-out user sees a
     * login button, a logged-in non-VIP user sees a charge-VIP button, and a VIP user sees the
     * free-read text with the button hidden.
     */
    private void showVipLayout() {
        if (!mComicBean.isVip()) {
            llOpenVipLayout.setVisibility(View.GONE);
        } else if (!UserManager.getInstance().isLogin()) {
            llOpenVipLayout.setVisibility(View.VISIBLE);
            tvOpenVip.setText(R.string.mkz_read_this_comic_free_by_charge_vip);
            tvLogin.setText(R.string.mkz_login);
        } else if (!UserManager.getInstance().isVip()) {
            llOpenVipLayout.setVisibility(View.VISIBLE);
            tvOpenVip.setText(R.string.mkz_read_this_comic_free_by_charge_vip);
            tvLogin.setText(R.string.mkz_account_charge_vip);
        } else if (UserManager.getInstance().isVip()) {
            llOpenVipLayout.setVisibility(View.VISIBLE);
            tvOpenVip.setText(R.string.mkz_you_are_vip_read_this_comic_free);
            tvLogin.setVisibility(View.GONE);
        }
    }

    private void recordDetail() {
        if (mComicBean == null) {
            return;
        }
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("comicTitle", mComicBean.getComicName());
        value.put("authorTitle", mComicBean.getAuthorName());
        value.put("themeTitle", MkzUtils.getStatisticsLabel(mComicBean.getLabel()));

    }

    /**
     * For a logged-in user, the favorite lookup and the detail request run together and the detail
     * is handed on to getComicBaseInfo so it is not requested twice; for a logged-out user,
     * getComicBaseInfo fetches the detail itself and the icon is set to unfavorited.
     */
    private void checkFavoriteStatus() {
        final UserManager userManager = UserManager.getInstance();

        if (UserManager.isLogin()) {

            Observable<ComicUserInfo> observableFavorite = MkzRetrofit.getInstance(this).getComicUserInfo(comicId, userManager.getUid(), userManager.getSign());

            //收藏信息请求失败时给一个空的ComicUserInfo，保证zip能继续执行
            Observable<ComicUserInfo> comicUserInfoObserable2 = Observable.fromCallable(new Callable<ComicUserInfo>() {
                @Override
                public ComicUserInfo call() throws Exception {
                    return new ComicUserInfo();
                }
            });

            observableFavorite = observableFavorite.onErrorResumeNext(comicUserInfoObserable2).onExceptionResumeNext(comicUserInfoObserable2)
                    .compose(this.<ComicUserInfo>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            Observable<ComicDetail> observableDetail = MkzRetrofit.getInstance(this)
                    .getComicDetailInfo(comicId, detailHeader)
                    .compose(this.<ComicDetail>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            Observable.zip(observableFavorite, observableDetail, new Func2<ComicUserInfo, ComicDetail, Pair<ComicUserInfo, ComicDetail>>() {
                @Override
                public Pair<ComicUserInfo, ComicDetail> call(
                        ComicUserInfo comicUserInfo,
                        ComicDetail comicDetail) {
                    return new Pair<>(comicUserInfo, comicDetail);
                }
            }).subscribe(new Action1<Pair<ComicUserInfo, ComicDetail>>() {
                @Override
                public void call(Pair<ComicUserInfo, ComicDetail> pair) {
                    if (pair.first.isMyFavorite()) {
                        isMyFavorite = true;
                        favoriteTextView
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_on, 0, 0, 0);
                    } else {
                        isMyFavorite = false;
                        favoriteTextView
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);
                    }
                    // The server's auto-buy setting is adopted only when the local flag is false;
                    // a true flag from the intent or the reader is kept.
                    if (!autoBuy) {
                        autoBuy = pair.first.isAutoBuy();
                    }

                    // Passes the detail already fetched, so getComicBaseInfo skips its own detail
                    // request and applies this detail's status to the placeholder handling.
                    getComicBaseInfo(detailHeader, pair.second, pair.second.getStatus());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    //这里给一个默认值
                    getComicBaseInfo(detailHeader, null, 1);
                    isMyFavorite = false;
                    favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);

                }
            });

        } else {
            getComicBaseInfo(detailHeader, null, 1);
            isMyFavorite = false;
            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);

        }

    }

    private void initHeightData() {
        // On SDK above 19 content draws under the translucent status bar, so the cover keeps its
        // full height; on older versions the status bar height is taken off the cover height.
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        int topHeight = getResources().getDimensionPixelOffset(R.dimen.mkz_comic_detail_top_bg_height);
        if (Build.VERSION.SDK_INT > 19) {
            maxHeaderTranslationY = topHeight - getResources().getDimensionPixelOffset(R.dimen.mkz_toolbar_height) - statusBarHeight;

        } else {
            topHeight = topHeight - statusBarHeight;
            ViewGroup.LayoutParams layoutParams = burImageView.getLayoutParams();
            layoutParams.height = topHeight;
            burImageView.setLayoutParams(layoutParams);

            maxHeaderTranslationY = topHeight - getResources().getDimensionPixelOffset(R.dimen.mkz_toolbar_height);

        }


        ViewGroup.LayoutParams layoutParams = burImageView.getLayoutParams();
        layoutParams.height = topHeight;

        burImageView.setLayoutParams(layoutParams);


        // headerHeight is the cover height plus the tab strip height: for a 300 px cover and a 50
        // px strip it is 350 px, and the fragments use it as their top spacer.
        burBgView = findViewById(R.id.bg_blur_image);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.mkz_comic_detail_tab_height);
        headerHeight = topHeight;
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.mkz_comic_detail_tab_height);
        headerHeight += tabHeight;


        whiteTitleShowPosition = getResources().getDimensionPixelOffset(R.dimen.mkz_comic_detail_top_bg_height);
        whiteTitleShowPosition = whiteTitleShowPosition - getResources().getDimensionPixelOffset(R.dimen.mkz_toolbar_height) - statusBarHeight;


        // The white title bar starts hidden; showWhiteTitle reveals it once the tab strips meet.
        whiteTitleLayout.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT > 19) {
            // Status-bar padding keeps both title bars' contents below the translucent status bar.
            whiteTitleLayout.setPadding(0, statusBarHeight, 0, 0);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Pads the error and progress views below the translucent status bar on SDK above 19 and gives
     * each its own back button, since the title bars may sit behind them.
     */
    private void initStateView() {

        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
            findViewById(R.id.error).setPadding(0, statusBarHeight, 0, 0);
            findViewById(R.id.progress).setPadding(0, statusBarHeight, 0, 0);
        }

        findViewById(R.id.btn_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_progress_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Loads the cover into the blurred header image with a loading drawable as placeholder and on
     * error.
     */
    private void loadImage(String url) {

        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.mkz_bg_loading_img)
                .error(R.drawable.mkz_bg_loading_img);

        // Glide refuses to start a load for a destroyed activity, so the call is skipped when the
        // activity is destroyed (checked from API 17) or finishing.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        } else if (isFinishing()) {
            return;
        }

        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(burImageView);
    }

    /**
     * Not calling super keeps the framework, including the fragment manager, from writing state
     * into the bundle, so a recreated screen builds its fragments from a fresh load.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存实例状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reader results are merged only when the adapter exists, which means at least one load
        // has finished.
        if (requestCode == REQUEST_CODE_READ && resultCode == RESULT_OK) {
            if (data == null || pagerAdapter == null) {
                return;
            }
            //阅读页返回的最后阅读章节，用于同步目录界面与阅读按钮
            ChapterInfo currentReadChapterInfo = null;
            // The reader's last chapter replaces lastSelectedChapterInfo only when its id differs,
            // and the read button text switches to a "continue" label, with one format for numeric
            // show numbers and another for others.
            if (data.hasExtra("extra_last_read_chapter")) {
                currentReadChapterInfo = (ChapterInfo) data.getSerializableExtra("extra_last_read_chapter");
                if (currentReadChapterInfo != null && (lastSelectedChapterInfo == null || !TextUtils.equals(lastSelectedChapterInfo.getChapterId(), currentReadChapterInfo.getChapterId()))) {
                    lastSelectedChapterInfo = currentReadChapterInfo;
                    if (MkzStringUtils.isNumer(currentReadChapterInfo.getShowNumber())) {
                        readView.setText(getString(R.string.mkz_continue_read1, currentReadChapterInfo.getShowNumber()));
                    } else {
                        readView.setText(getString(R.string.mkz_continue_read2, currentReadChapterInfo.getShowNumber()));
                    }
                    final ChapterInfo finalReadChapter = currentReadChapterInfo;
                    // Reloads the local read records on an io thread and then marks read flags on
                    // the main thread through updateIsRead.
                    Observable.fromCallable(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //查询本地的红点数据
                            readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
                            return null;
                        }
                    }).compose(this.<Void>avoidStateLoss())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<Void>() {
                                @Override
                                public void onCompleted() {
                                    updateIsRead(comicDetailResult, finalReadChapter);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Void aVoid) {

                                }
                            });

                }
            }

            List<ChapterInfo> changeStatusList = null;
            if (data.hasExtra("extra_chapter_change_status")) {
                String changeStatusListJson = data.getStringExtra("extra_chapter_change_status");
                // The changed chapters come back as a JSON list, parsed with Gson using a
                // TypeToken for List<ChapterInfo>.
                changeStatusList = new Gson().fromJson(changeStatusListJson, new TypeToken<List<ChapterInfo>>() {
                }.getType());
            }
            // The reader's auto-buy choice replaces the local flag and is pushed to the directory
            // when changed chapters arrive.
            if (data.hasExtra("extra_auto_buy")) {
                autoBuy = data.getBooleanExtra("extra_auto_buy", false);
            }

            final List<ChapterInfo> finalChangeStatusList = changeStatusList;
            final ChapterInfo finalChapterInfo = currentReadChapterInfo;
            // Runs on an io thread: the reader's list replaces the origin list, buy status and
            // read flag are copied onto displayed chapters with the same id, and local read
            // records are reapplied; the main-thread callback then updates the directory.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (finalChangeStatusList != null) {//更新缓存章节列表
                        comicDetailResult.setOriginChapterInfoList(finalChangeStatusList);

                        //查询本地的红点数据
                        readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);

                        // The inner loop has no break, so a displayed list with repeated ids gets
                        // every matching entry updated.
                        if (CollectionUtils.isNotEmpty(comicDetailResult.getChapterInfoList())) {
                            List<ChapterInfo> tempList = comicDetailResult.getChapterInfoList();
                            for (int i = 0; i < finalChangeStatusList.size(); i++) {
                                ChapterInfo fetchedChapterInfo = finalChangeStatusList.get(i);
                                for (int j = 0; j < tempList.size(); j++) {
                                    ChapterInfo cachedChapterInfo = tempList.get(j);
                                    if (cachedChapterInfo.getChapterId().equals(fetchedChapterInfo.getChapterId())) {
                                        cachedChapterInfo.setBuyStatus(fetchedChapterInfo.getBuyStatus());
                                        cachedChapterInfo.setRead(fetchedChapterInfo.isRead());
                                    }
                                }
                            }
                            //根据红点的数据设置正确的阅读
                            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                                ReadRecordForRedDotShow showBean = readRecordForRedDotShowList.get(i);
                                for (int j = 0; j < tempList.size(); j++) {
                                    ChapterInfo chapterInfo = tempList.get(j);
                                    if (showBean.getChapterID().equals(chapterInfo.getChapterId())) {
                                        chapterInfo.setRead(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // The origin list is now the reader's list, so this pass sets buy state
                        // from matching entries of the same list and then marks chapters with
                        // local read records as read.
                        if (CollectionUtils.isNotEmpty(comicDetailResult.getOriginChapterInfoList())) {
                            List<ChapterInfo> tempList = comicDetailResult.getOriginChapterInfoList();
                            for (int i = 0; i < finalChangeStatusList.size(); i++) {
                                ChapterInfo fetchedChapterInfo = finalChangeStatusList.get(i);
                                for (int j = 0; j < tempList.size(); j++) {
                                    ChapterInfo cachedChapterInfo = tempList.get(j);
                                    if (cachedChapterInfo.getChapterId().equals(fetchedChapterInfo.getChapterId())) {
                                        cachedChapterInfo.setBuyStatus(fetchedChapterInfo.getBuyStatus());
                                        cachedChapterInfo.setRead(fetchedChapterInfo.isRead());
                                    }
                                }
                            }

                            //根据红点的数据设置正确的阅读
                            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                                ReadRecordForRedDotShow showBean = readRecordForRedDotShowList.get(i);
                                for (int j = 0; j < tempList.size(); j++) {
                                    ChapterInfo chapterInfo = tempList.get(j);
                                    if (showBean.getChapterID().equals(chapterInfo.getChapterId())) {
                                        chapterInfo.setRead(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }
            }).compose(this.<Void>avoidStateLoss())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            // Tells the directory which chapter was last read (null when the
                            // reader returned none) and, if chapters changed, refreshes them and
                            // its auto-buy switch.
                            Fragment dirPageFragment = pagerAdapter.getCurrentFragment(1);
                            if (dirPageFragment instanceof DirectoryFragment) {
                                DirectoryFragment dirFragment = (DirectoryFragment) dirPageFragment;
                                //从阅读界面回到目录界面，刷新选中章节
                                dirFragment.notify(finalChapterInfo == null ? null : finalChapterInfo.getChapterId());
                                if (!CollectionUtils.isEmpty(finalChangeStatusList)) {
                                    dirFragment.notify(finalChangeStatusList);
                                    dirFragment.refreshAutoBuy(autoBuy);

                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Void aVoid) {

                        }
                    });
        } else if (requestCode == 1301) {
            // Forwarded to the directory fragment only on RESULT_OK, so that fragment handles this
            // request code itself.
            if (resultCode == RESULT_OK) {
                Fragment dirPageFragment = pagerAdapter.getCurrentFragment(1);
                if (dirPageFragment != null) {
                    dirPageFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1302) {
            // Forwarded to the directory fragment only when the result code is 32.
            if (resultCode == 32) {
                Fragment dirPageFragment = pagerAdapter.getCurrentFragment(1);
                if (dirPageFragment != null) {
                    dirPageFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == REQUEST_CODE_FAVORITE_LOGIN) {
            //收藏登录返回，自动收藏
            if (resultCode == 32) {
                // After a login started from the favorite button, the favorite is added without
                // another tap.
                clickFavorite(true);
            }
        } else if (requestCode == 1101 || requestCode == 1102 || requestCode == 1103) {
            // These three request codes belong to the detail tab fragment and are forwarded to it
            // only when the result code is 32.
            if (resultCode == 32) {
                Fragment detailPageFragment = pagerAdapter.getCurrentFragment(0);
                if (detailPageFragment != null) {
                    detailPageFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 获取上次阅读的章节，从缓存列表里获取
     */
    private ChapterInfo getHistory() {
        // Finds the last read chapter id in local settings and returns the matching chapter from
        // the origin list, or null when no id is stored or no chapter matches.
        String lastSelectedChapterId = ReadSettingStore.getHistoryChapterId(this, comicId);
        if (null != lastSelectedChapterId) {
            List<ChapterInfo> temList = comicDetailResult.getOriginChapterInfoList();
            if (temList != null) {
                for (ChapterInfo chapterInfo : temList) {
                    if (lastSelectedChapterId.equals(chapterInfo.getChapterId())) {
                        // startTime is in seconds, hence the multiplication by 1000; the 7-day
                        // limit is 1000*60*60*24*7 = 604,800,000 ms, which fits in an int, so a
                        // chapter started 3 days ago (259,200,000 ms) is copied into the read
                        // record.
                        long time = MkzTimeUtils.getCurrentTimeMillis() - chapterInfo.getStartTime() * 1000L;
                        if (time < 1000 * 60 * 60 * 24 * 7) {
                            //如果在7天内，则同步数据到阅读记录
                            ReadRecordUtils.saveCurrentReadChapter(chapterInfo,comicId);
                        }
                        return chapterInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks read chapters first, then either pushes the new data into existing fragments or, on
     * the first load, creates the adapter with the last read chapter id and the current auto-buy
     * flag.
     */
    private void updatePageData(ComicDetailResult detailResult, ChapterInfo lastSelectedChapterInfo) {
        updateIsRead(detailResult, lastSelectedChapterInfo);
        if (pagerAdapter != null) {
            Fragment dirPageFragment = pagerAdapter.getCurrentFragment(1);
            if (dirPageFragment instanceof DirectoryFragment) {
                DirectoryFragment dirFragment = (DirectoryFragment) dirPageFragment;
                if (lastSelectedChapterInfo != null && !TextUtils.isEmpty(lastSelectedChapterInfo.getChapterId())) {
                    dirFragment.notify(lastSelectedChapterInfo.getChapterId());
                }
                dirFragment.notify(mComicBean);
                dirFragment.notify(detailResult.getChapterInfoList());
            }
            Fragment detailPageFragment = pagerAdapter.getCurrentFragment(0);
            if (detailPageFragment instanceof DetailTabFragment) {
                ((DetailTabFragment) detailPageFragment).refresh(detailResult);
            }
        } else {
            // The adapter captures the result and flags passed here; later loads do not rebuild it
            // and reach the fragments through the branch above.
            pagerAdapter = new PagerAdapter(getSupportFragmentManager(),
                    lastSelectedChapterInfo == null ? null : lastSelectedChapterInfo.getChapterId(),
                    headerHeight,
                    detailResult,
                    comicId, autoBuy);
            viewPager.setAdapter(pagerAdapter);
            // The white tab strip is bound 200 ms later, while the main strip is bound at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayoutWhite.setViewPager(viewPager, 1);

                }
            }, 200);

            MkzPageIndicatorLayout2 tabLayout = findViewById(com.velneren.R.id.tab_layout);
            tabLayout.setViewPager(viewPager, 1);
        }
    }


    /**
     * Only adds read flags: the last selected chapter and every chapter with a local read record
     * are set read in both the displayed and the origin list, and no flag is cleared.
     */
    private void updateIsRead(ComicDetailResult comicDetailResult, ChapterInfo lastSelectedChapterInfo) {

        if (comicDetailResult != null && CollectionUtils.isNotEmpty(comicDetailResult.getChapterInfoList())) {

            List<ChapterInfo> chapterInfoList = comicDetailResult.getChapterInfoList();
            for (int i = 0; i < chapterInfoList.size(); i++) {
                ChapterInfo chapterInfo = chapterInfoList.get(i);
                // Stops at the first chapter matching the last selected id; a null selection marks
                // nothing in this pass.
                if (lastSelectedChapterInfo != null && chapterInfo.getChapterId().equals(lastSelectedChapterInfo.getChapterId())) {//lastSelectedchapterId可能是空
                    chapterInfo.setRead(true);
                    break;
                }
            }

            //根据红点的数据设置正确的阅读
            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                ReadRecordForRedDotShow showBean = readRecordForRedDotShowList.get(i);
                for (int j = 0; j < chapterInfoList.size(); j++) {
                    ChapterInfo chapterInfo = chapterInfoList.get(j);
                    if (showBean.getChapterID().equals(chapterInfo.getChapterId())) {
                        chapterInfo.setRead(true);
                        break;
                    }

                }
            }
        }
        if (comicDetailResult != null && CollectionUtils.isNotEmpty(comicDetailResult.getOriginChapterInfoList())) {

            List<ChapterInfo> chapterInfoList = comicDetailResult.getOriginChapterInfoList();
            for (int i = 0; i < chapterInfoList.size(); i++) {
                ChapterInfo chapterInfo = chapterInfoList.get(i);
                if (lastSelectedChapterInfo != null && chapterInfo.getChapterId().equals(lastSelectedChapterInfo.getChapterId())) {
                    chapterInfo.setRead(true);
                    break;

                }
            }
            //根据红点的数据设置正确的阅读
            for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                ReadRecordForRedDotShow showBean = readRecordForRedDotShowList.get(i);
                for (int j = 0; j < chapterInfoList.size(); j++) {
                    ChapterInfo chapterInfo = chapterInfoList.get(j);
                    if (showBean.getChapterID().equals(chapterInfo.getChapterId())) {
                        chapterInfo.setRead(true);
                        break;

                    }

                }
            }
        }
    }


    /**
     * Last chapter the user read: it is set from getHistory on each load and replaced by the
     * reader's result, and it decides where read() starts and the read button's label.
     */
    private ChapterInfo lastSelectedChapterInfo;


    /**
     * 更新头部信息
     */
    private void updateView(ComicDetail comicInfo, ChapterInfo lastSelectedChapterInfo) {


        if (mComicBean == null) {
            return;
        }
        // The favorite count is hidden for a count of zero or an offline comic (status 0);
        // otherwise it is shown in parentheses using the shortened count format.
        if (mComicBean.getCollectionNum() == 0 || mComicBean.getStatus() == 0) {
            favoriteCountTextView.setText("");
        } else {
            favoriteCountTextView.setText("(" + MkzUtils.getShowCount(mComicBean.getCollectionNum()) + ")");
        }
        titleTextView.setText(comicInfo.getComicName());
        // GIF covers use the "!banner-600" quality suffix and other covers "!banner-600-x"; isGif
        // is set only here, only to true.
        if (comicInfo.getCoverLateral() != null && comicInfo.getCoverLateral().endsWith(".gif")) {
            isGif = true;
            loadImage(ImageQualityUtil.getQualityUrl(comicInfo.getCoverLateral(), "!banner-600"));
        } else {
            loadImage(ImageQualityUtil.getQualityUrl(comicInfo.getCoverLateral(), "!banner-600-x"));
        }
        TextView labelsTextView = (TextView) findViewById(R.id.comic_label);
        // Labels are joined with " · ", so ["A", "B", "C"] becomes "A · B · C"; an empty label
        // list hides the view.
        List<String> labelsList = MkzUtils.getLabelList(comicInfo.getLabel());
        if (CollectionUtils.isEmpty(labelsList)) {
            labelsTextView.setVisibility(View.GONE);
        } else {
            labelsTextView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(labelsList.get(0));
            if (labelsList.size() == 1) {
                labelsTextView.setText(stringBuilder.toString());
            } else {

                for (int i = 1; i < labelsList.size(); i++) {
                    stringBuilder.append(" · ").append(labelsList.get(i));
                }
            }
            labelsTextView.setText(stringBuilder.toString());
        }

        TextView wordTextView = (TextView) findViewById(R.id.comic_name);
        wordTextView.setText(comicInfo.getComicName());


        // An offline comic shows a popularity of 0 and has its read button hidden.
        if (comicInfo.getStatus() == 0) {
            TextView count = (TextView) findViewById(R.id.read_count);
            count.setText("|  " + getString(R.string.mkz_popularity_count, MkzUtils.getShowCount(0)));

            findViewById(R.id.btn_read).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_read).setVisibility(View.VISIBLE);
            TextView count = (TextView) findViewById(R.id.read_count);
            count.setText("|  " + getString(R.string.mkz_popularity_count, MkzUtils.getShowCount(comicInfo.getReadCount())));

        }

        // Without reading history the button says start reading; with history it names the
        // chapter, in the numeric or the non-numeric format.
        if (lastSelectedChapterInfo != null) {
            String showNumber = lastSelectedChapterInfo.getShowNumber();
            if (MkzStringUtils.isNumer(showNumber)) {
                readView.setText(getString(R.string.mkz_continue_read1, showNumber));
            } else {
                readView.setText(getString(R.string.mkz_continue_read2, showNumber));
            }
        } else {
            readView.setText(R.string.mkz_start_read);
        }
        // When the directory fragment's isNullChapterInfoList returns false, the read button is
        // dimmed to half alpha and made unclickable, overriding what updateReadBtn set earlier in
        // the same load.
        Fragment dirPageFragment = pagerAdapter.getCurrentFragment(1);
        if (dirPageFragment instanceof DirectoryFragment) {
            DirectoryFragment dirFragment = (DirectoryFragment) dirPageFragment;
            if (!dirFragment.isNullChapterInfoList()) {
                buttonRead.setClickable(false);
                buttonRead.setAlpha((float) 0.5);
            }
        }
    }

    /**
     * Reading is enabled only for status 1 with at least one chapter; after a chapter request
     * failure the list is empty and the status is "2", so the button is dimmed.
     */
    private void updateReadBtn(ComicDetail comicInfo, List<ChapterInfo> chapterInfoList) {
        //上架且有章节时才可阅读
        boolean enable = comicInfo.getStatus() == 1 && !chapterInfoList.isEmpty();
        if (enable) {
            buttonRead.setClickable(true);
            buttonRead.setAlpha(1);
        } else {
            buttonRead.setClickable(false);
            buttonRead.setAlpha((float) 0.5);
        }

    }


    /**
     * A missing author or an empty title hides the name; otherwise the circular avatar is loaded
     * with a default image and the name becomes a link to the author's page.
     */
    private void updateAuthorInfo(AuthorInfo authorInfo) {
        if (authorInfo == null || TextUtils.isEmpty(authorInfo.getTitle())) {
            findViewById(R.id.author_name).setVisibility(View.INVISIBLE);
        } else {
            ImageView avatar = (ImageView) findViewById(R.id.author_avatar);
            ImageQualityUtil.loadCircleImage(this,
                    ImageQualityUtil.getQualityUrl(authorInfo.getAvatar(), "!avatar-100"),
                    avatar, 0, R.drawable.mkz_mine_default_avatar);
            // The badge is only ever made visible here, so it stays shown across later loads of an
            // identified author.
            if (authorInfo.isIdentity()) {
                findViewById(R.id.author_v).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.author_name)).setText(authorInfo.getTitle());
            findViewById(R.id.author_name).setOnClickListener(this);
        }
    }

    /**
     * Showing the white title lets the directory list scroll by itself under the pinned tabs;
     * hiding it hands scrolling back to the outer view.
     */
    private void showWhiteTitle(boolean show) {
        if (show) {

            if (directoryFragment != null && directoryFragment.getRecyclerView() != null) {
                directoryFragment.getRecyclerView().setNestedScrollingEnabled(true);
                // The listener is attached once; dirScrollListenerAdded guards against stacking
                // more listeners each time the white title appears.
                if (!dirScrollListenerAdded) {
                dirScrollListenerAdded = true;
                directoryFragment.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // realScrollY sums the list's vertical scroll deltas; when its converted
                        // value passes 520 and the directory page is current, the back-to-top
                        // button appears.
                        realScrollY += dy;
                        if (DisplayUtils.dip2px(ComicDetailActivity.this, realScrollY) > 520) {
                            //在目录界面时显示快速返回
                            if (viewPager.getCurrentItem() == 1) {
                                fastReturnTop.setVisibility(View.VISIBLE);
                            } else {
                                fastReturnTop.setVisibility(View.INVISIBLE);

                            }

                        } else {
                            fastReturnTop.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                }
            }

            // The animation runs only when the bar goes from invisible to visible, not on every
            // scroll event while it is already shown.
            if (whiteTitleLayout.getVisibility() == View.INVISIBLE) {
                // A comic whose status is not 1 has no sort header, so it is hidden as the bar
                // appears.
                if (mComicBean.getStatus() != 1) {
                    dirHeaderView.setVisibility(View.GONE);
                }
                whiteTitleLayout.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(whiteTitleLayout.findViewById(R.id.white_back),
                        "alpha", 0f, 1f);
                ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(
                        whiteTitleLayout.findViewById(R.id.menu_share_red), "alpha", 0f, 1f);

                ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(titleTextView, "alpha", 0f, 1f);
                ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(titleTextView, "scaleX", 0f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alphaAnimator1, alphaAnimator2, alphaAnimator3, alphaAnimator4);
                set.setDuration(TITLE_ANI_DURATION);
                set.start();
            }


        } else {
            if (directoryFragment != null && directoryFragment.getRecyclerView() != null) {
                directoryFragment.getRecyclerView().setNestedScrollingEnabled(false);
            }
            whiteTitleLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Created lazily by PagerAdapter.getItem and kept for the activity's life; the click handlers,
     * page callbacks and expand callbacks use these instances directly.
     */
    DirectoryFragment directoryFragment;
    DetailTabFragment detailTabFragment;

    @Override
    public void scrollTo(int dY, int duration) {

    }

    @Override
    public void onClick(View v) {
        // The favorite button and its surrounding area both call clickFavorite with a status
        // check, which starts a login first for a logged-out user.
        switch (v.getId()) {
            case R.id.view_collect:
            case R.id.tv_collect: {
                clickFavorite(true);
                break;
            }
            case R.id.tv_login://账户登录
                UserManager userManager = UserManager.getInstance();
                // A logged-in user is sent to the VIP charge page and a logged-out user to login,
                // matching the button label chosen by showVipLayout.
                if (UserManager.isLogin()) {
                    RoterUtils.startActivityForResult(this, "xmtj://mkz/chargeVip", REQUEST_BUY_VIP);
                } else {
                    RoterUtils.startActivityForResult(this, "xmtj://mkz/login", LOGIN_SUCCESS);
                }
                break;

            // Tapping the error view retries the whole load without the full-screen progress.
            case R.id.error:
                startLoading(true);
                break;

            case R.id.btn_read:
                read();
                break;

            case R.id.author_name:
                viewAuthor();
                break;

            case R.id.menu_cache_red:
            case R.id.top_menu_cache:
                cacheComic();
                break;
            case R.id.menu_share_red:
            case R.id.top_menu_share:
                // Shares the detail of the current comicDetailResult.
                ShareUtils.shareComic(this, comicDetailResult.getComicDetail());
                break;
            case R.id.white_back:
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.tv_sort: {
                directoryFragment.sortReverse();
                break;
            }
            case R.id.tv_sort_type: {
                directoryFragment.changeLayout(sortTypeView);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Opens the author's home page only once a detail with an author id has loaded.
     */
    private void viewAuthor() {
        if (comicDetailResult != null && comicDetailResult.getComicDetail() != null) {
            startActivity(UserHomeActivity.genIntent(comicDetailResult.getComicDetail().getAuthorId(), true));
        }
    }

    @Override
    public void onTabClick(MkzPageIndicatorLayout2.TabView content, int position) {

    }

    /**
     * Opens the reader for REQUEST_CODE_READ so onActivityResult can merge progress back; with no
     * chapters only the detail is passed, otherwise the chapter list, the start chapter, the last
     * page id from local storage and the related comics.
     */
    private void read() {
        if (CollectionUtils.isEmpty(comicDetailResult.getOriginChapterInfoList())) {
            Intent intent = ReadActivity.genIntent(this, comicDetailResult.getComicDetail(), autoBuy);
            intent.putExtra("extra_favorite", isMyFavorite);
            startActivityForResult(intent, REQUEST_CODE_READ);
        } else {
            //没有阅读记录时从第一话开始阅读
            String isreadID = lastSelectedChapterInfo == null ? comicDetailResult.getOriginChapterInfoList().get(0).getChapterId() : lastSelectedChapterInfo.getChapterId();
            ComicBean comicBean = ReadSettingStore.getLocalComicForId(this, comicDetailResult.getComicDetail().getComicId());
            String lastPageId = null;
            if (comicBean != null) {
                lastPageId = comicBean.getLastPageId();
            }
            Intent intent = ReadActivity.genIntent(this, comicDetailResult.getComicDetail(), true, comicDetailResult.getOriginChapterInfoList(), isreadID, lastPageId, comicDetailResult.getComicRelatedList(), autoBuy);
            intent.putExtra("extra_favorite", isMyFavorite);
            startActivityForResult(intent, REQUEST_CODE_READ);
        }
        HashMap<String, String> value = new HashMap<String, String>();

        value.put("comicTitle", mComicBean.getComicName());
        value.put("authorTitle", mComicBean.getAuthorName());
        value.put("themeTitle", MkzUtils.getStatisticsLabel(mComicBean.getLabel()));

    }

    /**
     * Resizes the pager only when the comic's status has changed since the last call, and then
     * only upward to the detail fragment's measured height.
     */
    public void updateViewPageHeight() {

        if (status != mComicBean.getStatus()) {//状态发生改变时刷新viewpage界面
            status = mComicBean.getStatus();
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            int moreHeight = detailTabFragment.getFragmentHeight();
            if (moreHeight > layoutParams.height) {
                layoutParams.height = moreHeight;
            }
            Ln.d("DataOpt", " updateViewPageHeight viewPager的高度=" + layoutParams.height);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called repeatedly while paging; the pager grows to the computed height but never shrinks
     * here, and the sort header shows only on the directory page of a serializing comic.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //动态修改viewPager的高度，只允许增大
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int moreHeight = calculateHeight();
        if (moreHeight > layoutParams.height) {
            layoutParams.height = moreHeight;
        }
        Ln.d("DataOpt", "onPageScrolled viewPager的高度=" + layoutParams.height);

        viewPager.setLayoutParams(layoutParams);
        if (position == 1) {
            if (mComicBean.getStatus() == 1) {
                dirHeaderView.setVisibility(View.VISIBLE);
            } else {
                dirHeaderView.setVisibility(View.GONE);
            }
        } else {
            dirHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Devices for which isAllScreenDevice returns true use the real screen height, others the
     * usable screen height.
     */
    public static int getFullActivityHeight(Context activity) {
        int screenHeight;
        if (!DisplayUtils.isAllScreenDevice(activity)) {
            screenHeight = DisplayUtils.getScreenHeight(activity);
        } else {
            screenHeight = DisplayUtils.getScreenRealHeight(activity);
        }
        return screenHeight;
    }

    /**
     * The pager height is the screen height minus the status bar and 143 dp: a 2340 px screen with
     * an 80 px status bar and 143 dp coming to 429 px gives 1831 px; a missing status bar resource
     * counts as 0.
     */
    private int calculateHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        int screenHeight = getFullActivityHeight(this);
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int moreHeight = screenHeight - statusBarHeight - DisplayUtils.dip2px(this, 143);
        return moreHeight;
    }

    /**
     * Unlike onPageScrolled this sets the height exactly, so it can shrink; the directory page of
     * a non-serializing comic gets 50 more because its sort header is hidden.
     */
    @Override
    public void onPageSelected(int position) {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Leaving the directory hides the back-to-top button; entering it resets the list to its
        // first item.
        if (position == 0) {
            //自动收起fastreturn
            fastReturnTop.setVisibility(View.INVISIBLE);

        } else if (directoryFragment != null && directoryFragment.getRecyclerView() != null) {
            directoryFragment.getRecyclerView().scrollToPosition(0);
        }

        if (position == 1) {
            if (mComicBean.getStatus() == 1) {
                layoutParams.height = calculateHeight();
                dirHeaderView.setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = calculateHeight() + 50;
                dirHeaderView.setVisibility(View.GONE);
            }
        } else {
            layoutParams.height = calculateHeight();
            dirHeaderView.setVisibility(View.GONE);
        }

        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 详情与目录两页的 Fragment 适配器
     */
    private class PagerAdapter extends MkzFragmentPageAdapter {

        /**
         * Two fixed pages: position 0 is the detail tab and position 1 the directory; both
         * fragments are stored in the activity's fields so the activity can reach them later.
         */
        private String selectedChapterId;

        private int spaceHeight;

        private String comicId;

        private ComicDetailResult comicDetailResult;

        private boolean autoBuy;

        /**
         * The arguments are captured once; since the adapter is never rebuilt, fragments get new
         * data through updatePageData rather than through these fields.
         */
        PagerAdapter(FragmentManager fm,
                     String selectedChapterId,
                     int headerHeight,
                     ComicDetailResult comicDetailResult,
                     String comicId, boolean isAutoBuy) {
            super(fm);
            this.selectedChapterId = selectedChapterId;
            spaceHeight = headerHeight;
            this.comicDetailResult = comicDetailResult;
            this.comicId = comicId;
            autoBuy = isAutoBuy;
        }

        /**
         * Reuses the activity-held fragment when it already exists, so the pager and the activity
         * always refer to the same instance; positions other than 0 and 1 return null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (detailTabFragment == null) {
                    detailTabFragment = DetailTabFragment.newInstance(spaceHeight, position, comicDetailResult);
                    detailTabFragment.setExpandIntroduce(mExpandCallback);
                }
                return detailTabFragment;
            }

            if (position == 1) {
                if (directoryFragment == null) {
                    directoryFragment = DirectoryFragment.newInstance(comicId, selectedChapterId, spaceHeight,
                            position, comicDetailResult, autoBuy);
                    directoryFragment.setOnClickCallBack(onClickCallBack);
                }
                return directoryFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * With no call to super, pages are never removed from the fragment manager, so both
         * fragments keep their views and state while off screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    /**
     * Links the directory fragment back to the activity: its retry button reloads the screen, and
     * its sort order and layout type are mirrored on the header buttons.
     */
    DirectoryFragment.OnClickCallBack onClickCallBack = new DirectoryFragment.OnClickCallBack() {
        @Override
        public void btnOnClick() {
            startLoading(true);
        }

        @Override
        public void setSortView(boolean s, DirectoryFragment.LayoutManagerType layoutManagerType) {
            if (s) {
                sortView.setText("正序");
                sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_zx, 0, 0, 0);

            } else {
                sortView.setText("倒序");
                sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_dx, 0, 0, 0);

            }
            // The layout type maps to sortType 2 for grid, 0 for linear and 1 otherwise, and the
            // button shows the other layout the user can switch to.
            if (layoutManagerType == DirectoryFragment.LayoutManagerType.GRID_LAYOUT_MANAGER) {
                sortType = 2;
                sortTypeView.setText(R.string.mkz_order);
                sortTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_list_xh, 0, 0, 0);
            } else if (layoutManagerType == DirectoryFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
                sortType = 0;
                sortTypeView.setText(R.string.mkz_map);
                sortTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_list_tw, 0, 0, 0);
            } else {
                sortType = 1;
                sortTypeView.setText(R.string.mkz_char);
                sortTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_list_wz, 0, 0, 0);
            }

        }

        @Override
        public void sortReverse(boolean isPositive) {
            // Ascending order shows the "asc" label and icon, descending the "desc" pair.
            if (isPositive) {
                sortView.setText(getText(R.string.mkz_sort_asc));
                sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_zx, 0, 0, 0);
            } else {
                sortView.setText(getText(R.string.mkz_sort_desc));
                sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_dx, 0, 0, 0);

            }

        }
    };


    /**
     * Accumulated directory scroll in pixels; it is reset by pull refresh, by the back-to-top
     * button and when the white title hides.
     */
    private int realScrollY;
    private boolean dirScrollListenerAdded;
    /**
     * Both callbacks grow the pager to the detail fragment's measured height after its
     * introduction expands or folds, and neither shrinks it.
     */
    DetailTabFragment.ExpandCallBack mExpandCallback = new DetailTabFragment.ExpandCallBack() {
        @Override
        public void expand(boolean expandIntroduce) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            int moreHeight = detailTabFragment.getFragmentHeight();
            if (moreHeight > layoutParams.height) { //只允许大于本身的height
                layoutParams.height = moreHeight;
            }
            viewPager.setLayoutParams(layoutParams);

        }

        @Override
        public void unexpand() {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            int moreHeight = detailTabFragment.getFragmentHeight();
            if (moreHeight > layoutParams.height) {
                layoutParams.height = moreHeight;
            }
            viewPager.setLayoutParams(layoutParams);
        }
    };

    /**
     * Back-to-top button for the directory list; it is shown only on the directory page after
     * enough scroll and hidden on page changes, on resets and when the white title hides.
     */
    private ImageView fastReturnTop;

    /**
     * 收藏与取消收藏
     *
     * @param needCheckStatus true需要检查收藏状态,false说明已经知道
     */
    private void clickFavorite(boolean needCheckStatus) {
        UserManager userManager = UserManager.getInstance();
        // A logged-out user is sent to login for REQUEST_CODE_FAVORITE_LOGIN, and onActivityResult
        // retries the favorite after a result code of 32.
        if (UserManager.isLogin()) {
            changeFavoriteStatus(needCheckStatus);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FAVORITE_LOGIN);
        }

    }

    private void changeFavoriteStatus(boolean needCheckStatus) {
        // An existing favorite asks for confirmation before cancelFavorite; otherwise an offline
        // comic (status 0) only gets a toast, and any other comic is added.
        if (isMyFavorite) {
            MkzDialogUtils.showDialogWithBtn(this, null, getString(R.string.mkz_cancel_favorite_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelFavorite();
                }
            }, null);
        } else {
            //已下架的漫画不能收藏
            if (comicDetailResult != null && comicDetailResult.getComicDetail() != null && comicDetailResult.getComicDetail().getStatus() == 0) {
                MkzDialogUtils.showToast(getApplicationContext(), getText(R.string.mkz_comic_offline2), false);
                return;
            }
            UserManager userManager = UserManager.getInstance();
            if (UserManager.isLogin()) {
                addFavorite(needCheckStatus);
                if (mComicBean != null) {
                    HashMap<String, String> value = new HashMap<String, String>();
                    value.put("comicTitle", mComicBean.getComicName());
                    value.put("authorTitle", mComicBean.getAuthorName());
                    value.put("themeTitle", MkzUtils.getStatisticsLabel(mComicBean.getLabel()));
                }

            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Shows a blocking progress dialog and sends the add request; the user's favorite list is
     * refreshed whether or not the server reports success.
     */
    private void addFavorite(final boolean needCheckStatus) {
        final UserManager userManager = UserManager.getInstance();
        progressDialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
        MkzRetrofit.getInstance(this).addFavoriteComic(userManager.getUid(), userManager.getSign(), comicId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        UserManager.getInstance().refreshList(comicId, true);
                        if (baseResult.isSuccess()) {
                            // The collect task check runs when the daily task stored under "101"
                            // is absent or has status 0.
                            MkzTaskBean mkzTaskBean = UserDailyTasks.getUserDailyTask(ComicDetailActivity.this, "101");
                            if (mkzTaskBean == null || mkzTaskBean.getStatus() == 0) {
                                UserDailyTasks.checkNewUserTaskStatus(ComicDetailActivity.this, UserDailyTasks.TaskType.COLLECT);
                            }
                            HashSet<String> idSet = new HashSet<>();
                            idSet.add("comic_collection_" + comicId);
                            MkzDialogUtils.showToast(ComicDetailActivity.this, R.string.mkz_add_favorite_success, false);
                            // Both favorite lists are told to reload, and the icon and flag switch
                            // to favorited only after the server confirms.
                            FavoriteListFragment.changeComicFavorite();
                            HomeFavoriteListFragment.changeComicFavorite();
                            isMyFavorite = true;
                            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_on, 0, 0, 0);
                        } else {
                            MkzDialogUtils.showToast(ComicDetailActivity.this, baseResult.getMessage(), false);
                            // On a server refusal the icon and flag are reset to unfavorited when
                            // the caller asked for a status check; a network error only shows a
                            // toast and leaves them as they were.
                            if (needCheckStatus) {
                                isMyFavorite = false;
                                favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showToast(ComicDetailActivity.this, R.string.mkz_load_data_error_toast, false);
                    }
                });
    }

    /**
     * Same flow as addFavorite for removal: dialog, request, favorite list refresh on any reply,
     * and the icon and flag cleared only on a confirmed success.
     */
    private void cancelFavorite() {
        final UserManager userManager = UserManager.getInstance();
        progressDialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
        MkzRetrofit.getInstance(this).cancelFavoriteComic(userManager.getUid(), userManager.getSign(), comicId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        UserManager.getInstance().refreshList(comicId, false);

                        if (baseResult.isSuccess()) {
                            HashSet<String> idSet = new HashSet<>();
                            idSet.add("comic_collection_" + comicId);
                            MkzDialogUtils.showToast(ComicDetailActivity.this, R.string.mkz_cancel_favorite_success, false);
                            FavoriteListFragment.changeComicFavorite();
                            HomeFavoriteListFragment.changeComicFavorite();
                            isMyFavorite = false;
                            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_detail_coll_off, 0, 0, 0);
                        } else {
                            MkzDialogUtils.showToast(ComicDetailActivity.this, baseResult.getMessage(), false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showToast(ComicDetailActivity.this, R.string.mkz_load_data_error_toast, false);
                    }
                });
    }

    /**
     * Opens the cache screen with the current result and auto-buy flag, and only for a comic whose
     * status is 1.
     */
    private void cacheComic() {
        if (mComicBean.getStatus() == 1) {
            startActivity(StartCacheActivity.genIntent(this, comicDetailResult, autoBuy));
            HashMap<String, String> value = new HashMap<String, String>();
            value.put("comicTitle", mComicBean.getComicName());
            value.put("authorTitle", mComicBean.getAuthorName());
            value.put("themeTitle", MkzUtils.getStatisticsLabel(mComicBean.getLabel()));
        }
    }
}
