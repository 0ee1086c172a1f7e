/*
 * Runs the novel reader screen: a PageView driven by a PageLoader for paged reading, a
 * RecyclerView fed page by page for scroll mode, a chapter directory drawer, top and bottom menus,
 * and setting and progress dialogs. onViewCreated looks up views, reads the arguments, builds the
 * PageLoader and presenters, wires listeners and then asks the presenter for the chapter list.
 * showCategory hands that list to the PageLoader and opens the target chapter, and the PageLoader
 * then calls back through chapterLoadCallBack, which forwards loads to NovelReadPresenter and
 * saves reading records. The paged and scroll modes share mPageLoader's current page, while
 * novelScrollChapters must stay in step with the pages held by the scroll adapter. The order of
 * setup calls matters, because later steps dereference views, dialogs and adapters that earlier
 * steps create.
 */
package com.midafen.novel.ui.read.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.midafen.novel.R;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelDiscountsBean;
import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.present.TaskPresenter;
import com.midafen.novel.ui.ad.NovelVideoAdModel;
import com.midafen.novel.ui.ad.NovelVideoAdPresenter;
import com.midafen.novel.ui.ad.NovelVideoAdView;
import com.midafen.novel.ui.bookshelf.BaseNovelBookShelfFragment;
import com.midafen.novel.ui.detail.adapter.NovelDirectoryAdapter;
import com.midafen.novel.ui.local.ReadSettingManager;
import com.midafen.novel.ui.read.SystemBarUtils;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.adapter.NovelScrollReadAdapter;
import com.midafen.novel.ui.read.animation.DayNightAnimManage;
import com.midafen.novel.ui.read.dialog.ReadProgressDialog;
import com.midafen.novel.ui.read.dialog.ReadSettingDialog;
import com.midafen.novel.ui.read.interfaces.ChapterLoadCallBack;
import com.midafen.novel.ui.read.interfaces.ChapterObserver;
import com.midafen.novel.ui.read.interfaces.NovelReadCallback;
import com.midafen.novel.ui.read.interfaces.OnPageChangeListener;
import com.midafen.novel.ui.read.interfaces.OnPagerLoaderChapterListener;
import com.midafen.novel.ui.read.page.PageLoader;
import com.midafen.novel.ui.read.page.PageMode;
import com.midafen.novel.ui.read.page.PageStyle;
import com.midafen.novel.ui.read.page.PageView;
import com.midafen.novel.ui.read.presenter.read.NovelReadContract;
import com.midafen.novel.ui.read.presenter.read.NovelReadModel;
import com.midafen.novel.ui.read.presenter.read.NovelReadPresenter;
import com.midafen.novel.ui.read.view.NovelReadEndViews;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.NovelReadFeedAd;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.RouteDataChangeUtils;
import com.solmetec.library.utils.ScreenAdapterUtils;
import com.solmetec.library.utils.ScreenUtils;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.MkzLoadingLayout;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reader fragment that also serves as the presenter's view, a theme-change listener, a
 * ChapterObserver registered with NovelInfoManager from initData until onDestroyView, and the view
 * for the rewarded video ad presenter.
 */
public class NovelReadFragment extends BaseDetailFragment implements NovelReadContract.NovelView, ThemeManager.OnThemeChangeListener, ChapterObserver, NovelVideoAdView {

    /**
     * Argument keys: newInstance writes the chapter and novel ids under these keys and initData
     * reads them back into mNovelChapter and mNovelBean.
     */
    public static final String EXTRA_NOVELID = "novelId";
    public static final String EXTRA_CHAPTERID = "chapterId";
    public static final String EXTRA_NOVELNAME = "novelName";

    /**
     * Request code for the login screen started by tologin; onActivityResult reloads the chapter
     * list when this code returns with result 32.
     */
    public static int LOGIN_CODE = 16;
    /**
     * Request code compared in onActivityResult; on a RESULT_OK (-1) return the read-ticket info
     * is fetched again and the current page is redrawn.
     */
    public static int TASKCENTER_CODE = 17;

    /**
     * SharedPreferences flag for the reading guide overlay; it stays false, and the overlay is
     * shown, until the first touch on the overlay stores true.
     */
    public static final String SP_GUIDE = "sp_read_novel_guide";

    private View headerView;
    private View footerView;

    /**
     * Root view inflated by createContentView; initView looks up every reader view through it, so
     * it must be set before onViewCreated runs.
     */
    View mRootView;

    Toolbar mToolbar;
    DrawerLayout mDlSlide;
    ImageView mReadMoreIcon;
    AppBarLayout mAblTopMenu;
    RecyclerView mScollModelRecyView;
    SwipeRefreshLayout mScollModelRefreshLayout;
    RelativeLayout mReadMore;
    LinearLayout linearLayout;
    TextView btn_action;
    ImageView back;
    TextView mCancelAutoBuy;

    /**
     * Error-screen views that createErrorView fills in; setErrorView dereferences all of them, and
     * toggleDay2NightMode calls setErrorView on every theme change.
     */
    ImageView errorImage;
    TextView errorTxt;
    TextView errorHint;

    LinearLayout mReadGuide;

    View errorView;

    /**
     * Menu slide animations, loaded lazily by initMenuAnim on the first toggleMenu call.
     */
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    //动画 View
    ImageView mSwitchBg;
    ImageView mSwitchImg;
    RelativeLayout mSwitchRoot;
    //core area
    PageView mPvPage;
    TextView mTvPageTip;

    //bottom menu
    LinearLayout mLlBottomMenu;
    TextView mTvCategory;
    TextView mTvNightMode;
    TextView mTvSetting;
    TextView mTvProgress;

    //category menu
    RecyclerView mRvCategory;
    LinearLayout mNovelCateGoryDrawer;
    RelativeLayout mNovelCateGoryDrawerTitleBg;
    LinearLayout mReadLoadingRoot;
    ProgressBar mReadLoadingPb;
    TextView mReadLoadingTv;
    TextView mTvTotalChapterNum;
    TextView mTvSort;
    MkzLoadingLayout mkzLoadingLayout;
    //dialog
    private ReadSettingDialog mSettingDialog;
    private ReadProgressDialog mProgressDialog;

    /**
     * Plays the frame animation that covers a switch between day and night mode.
     */
    private DayNightAnimManage mDayNightAnimManage;
    public NovelDirectoryAdapter novelDirectoryAdapter;
    /**
     * Adapter for scroll mode; it stays null until loadCurrentScrollModelPage first runs, so code
     * that may run earlier checks it for null.
     */
    NovelScrollReadAdapter novelScrollReadAdapter;
    DividerItemDecoration dividerItemDecoration;
    /**
     * Callback for the recommendation end page, passed to the scroll adapter through
     * setReadEndData.
     */
    NovelReadEndViews.NovelReadEndCallBack novelReadEndCallBack;

    /**
     * Receives battery and clock broadcasts for the PageLoader; initWidget registers it on the
     * activity and onDestroy unregisters it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is scaled by EXTRA_SCALE to a percentage. It is 0 when the extra is
                // missing.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };

    /**
     * Hooks the PageLoader calls while it turns pages and moves between chapters (registered in
     * registerListener); each one forwards to the presenter and keeps the reading record current.
     */
    ChapterLoadCallBack chapterLoadCallBack = new ChapterLoadCallBack() {
        @Override
        public void loadNextChapter(NovelChapter chapter) {
            Ln.d("readdbg", "loadNextChapter    chapterid =  " + chapter.getTitle());
            novelReadPresenter.openNextChapter(chapter);
            // Records the chapter just left; the null chapter makes saveReadcord measure with the
            // PageLoader's current chapter and page list.
            saveReadcord(true, null);
        }

        @Override
        public void loadPreChapter(NovelChapter chapter) {
            // Before the previous chapter is opened in paged mode, the feed ad bitmap is cached
            // for it if its content is not cached yet; cacheFeedAdBitmap itself skips calls within
            // 2 seconds and repeats of the same chapter id.
            if (!novelReadPresenter.hasCached(chapter) && ReadSettingManager.getInstance().getPageMode() != PageMode.SCROLL) {
                cacheFeedAdBitmap(chapter);
            }
            Ln.d("readdbg", "loadPreChapter    chapterid =  " + chapter.getTitle());
            novelReadPresenter.openPreChapter(chapter);
            saveReadcord(true, null);
        }

        @Override
        public void loadCurrentChapter(NovelChapter chapter) {
            novelReadPresenter.openCurrentChapter(chapter);
        }

        @Override
        public void loadCurrentPage(NovelChapter chapter, NovelPage page) {
            Ln.d("readdbg", "一页的总字数 = " + page.getTotalWordCount());
            // Preloads the next chapter once the reader is within three pages of the end: with 20
            // pages, positions 17, 18 and 19 give 3, 2 and 1, which are all ≤ 3.
            if (mPageLoader.getmCurPageList().size() - page.getPosition() <= 3) {
                novelReadPresenter.preLoadNextChapter();
            }
            // Only the first page of a chapter starts the reading timer that saveReadcord later
            // passes to recordChapter, and only it adds a history entry; the stored page number is
            // position + 1, which is always "1" here.
            if (page.getPosition() == 0) {
                startTime = Calendar.getInstance().getTimeInMillis();
                Gson gson = new Gson();

                String historyjson = gson.toJson(new HistoryBean(mNovelBean.getStory_id(), chapter.getChapter_id(), String.valueOf(page.getPosition() + 1)));
                saveReadcord(false, null);
                BaseNovelBookShelfFragment.sendNovelHistoryChangeEventBus();
               novelReadPresenter.novelAddReadHistory(historyjson);
            }
        }

        // Builds or updates the scroll-mode page list for one chapter, where the direction decides
        // where the pages go and whether the list jumps.
        @Override
        public void loadCurrentScrollModelPage(NovelChapter chapter, NovelPage page, NovelReadCheckBean novelReadCheckBean, PageLoader.LoadDirection direction) {
            //滚动模式初始化
            if (novelScrollReadAdapter == null) {
                List<NovelPage> mList = new ArrayList<>();
                novelScrollReadAdapter = new NovelScrollReadAdapter(getActivity(), mList, mNovelBean);
                novelScrollReadAdapter.setOnPagerLoaderChapterListener(mOnPagerLoaderChapterListener);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                mScollModelRecyView.setLayoutManager(manager);
                mScollModelRecyView.setAdapter(novelScrollReadAdapter);
            }

            // novelScrollChapters lists the chapters whose pages are already in the adapter; a
            // chapter already listed is only redrawn and not inserted twice.
            if (!novelScrollChapters.contains(chapter)) {
                List<NovelPage> mScrollReadPagelist = new ArrayList<>();
                try {
                    // The page count is stored on the chapter so skipNextChapter, skipPreChapter
                    // and the progress dialog can compute offsets later; if loading throws, no
                    // pages are added but the chapter is still listed as loaded below.
                    List<NovelPage> list = mPageLoader.loadPageList(chapter, novelReadCheckBean);
                    if (list != null) {
                        chapter.setPageSize(list.size());
                    }
                    mScrollReadPagelist.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Chapters are always appended here, even when their pages are prepended, so this
                // list follows load order and not reading order and is only searched with indexOf.
                novelScrollChapters.add(chapter);

                // PRE prepends without moving the viewport; NEXT appends, notifying from the old
                // size: 30 existing pages plus 12 new ones give size 42 and a start of 42 − 12 =
                // 30.
                if (PageLoader.LoadDirection.PRE == direction) {
                    novelScrollReadAdapter.getData().addAll(0, mScrollReadPagelist);
                    novelScrollReadAdapter.notifyItemRangeInserted(0, mScrollReadPagelist.size());
                } else if (PageLoader.LoadDirection.NEXT == direction) {
                    novelScrollReadAdapter.getData().addAll(mScrollReadPagelist);
                    novelScrollReadAdapter.notifyItemRangeInserted(novelScrollReadAdapter.getData().size() - mScrollReadPagelist.size(), mScrollReadPagelist.size());
                } else if (PageLoader.LoadDirection.SKIPPRE == direction) {
                    novelScrollReadAdapter.getData().addAll(0, mScrollReadPagelist);
                    novelScrollReadAdapter.notifyItemRangeInserted(0, mScrollReadPagelist.size());
                    mScollModelRecyView.scrollToPosition(0);
                    refreshScrollModeData();
                } else if (PageLoader.LoadDirection.SKIPNEXT == direction) {
                    novelScrollReadAdapter.getData().addAll(mScrollReadPagelist);
                    novelScrollReadAdapter.notifyItemRangeInserted(novelScrollReadAdapter.getData().size() - mScrollReadPagelist.size(), mScrollReadPagelist.size());
                    mScollModelRecyView.scrollToPosition(novelScrollReadAdapter.getData().size() - mScrollReadPagelist.size());
                } else {
                    //更新当前页面并更新后面的页面
                    if (novelScrollReadAdapter.getData().size() > 0) {
                        int position = novelScrollReadAdapter.getData().indexOf(page);
                        if (position != -1) {
                            novelScrollReadAdapter.updateFeePage(position, mScrollReadPagelist);
                        }
                    } else {
                        novelScrollReadAdapter.getData().addAll(mScrollReadPagelist);
                        novelScrollReadAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                novelScrollReadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void skipNextChapter(NovelChapter chapter) {
            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                if (novelScrollChapters.contains(chapter)) {
                    hideLoading();
                    int index;
                    int currentpages;
                    NovelChapter nowchapter = getScrollCurrentChapter();
                    // When the current scroll page's chapter is not in novelScrollChapters,
                    // nothing is scrolled, but the record is still saved below.
                    if (nowchapter != null) {

                        index = (novelScrollReadAdapter.getData().indexOf(mPageLoader.getCurrentScrollNovelPage()));
                        Ln.d("scrollreaddbg  cal 前 index = " + index);
                        currentpages = nowchapter.getPageSize() - mPageLoader.getCurrentScrollNovelPage().getPosition();
                        index += currentpages;
                        mScollModelRecyView.scrollToPosition(index);
                        Ln.d("scrollreaddbg SKIPNEXT cal 后 index = " + index);
                    }
                } else {
                    novelReadPresenter.skipNextChapter(chapter);
                }
            } else {
                novelReadPresenter.skipNextChapter(chapter);
            }
            // The target chapter is passed so the record names where the reader is going;
            // saveReadcord ignores a repeat of the same chapter.
            saveReadcord(true, chapter);
        }

        @Override
        public void skipPreChapter(NovelChapter chapter) {
            // Scroll back to a loaded chapter: from index 23 at position 3, the current chapter
            // starts at 20, and an 8-page previous chapter starts at 23 − (3 + 8) = 12.
            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                if (novelScrollChapters.contains(chapter)) {
                    hideLoading();
                    int index;
                    int currentpages;
                    index = (novelScrollReadAdapter.getData().indexOf(mPageLoader.getCurrentScrollNovelPage()));
                    Ln.d("scrollreaddbg  cal 前 index = " + index);
                    currentpages = mPageLoader.getCurrentScrollNovelPage().getPosition() + novelScrollChapters.get(novelScrollChapters.indexOf(chapter)).getPageSize();
                    index -= currentpages;
                    mScollModelRecyView.scrollToPosition(index);
                    Ln.d("scrollreaddbg SKIPPRE cal 后 index = " + index);
                } else {
                    novelReadPresenter.skipPreChapter(chapter);
                }
            } else {
                novelReadPresenter.skipPreChapter(chapter);
            }
            saveReadcord(true, chapter);
        }

        @Override
        public void loadFailed(int code) {
            hideLoading();
            hideReadMenu();
            if (code == 1) {
                if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                    if (!novelScrollReadAdapter.getData().get(novelScrollReadAdapter.getData().size() - 1).isEnd()) {
                        MkzDialogUtils.showToast(getActivity(), BaseApplication.getInstance().getString(R.string.mkz_novel_no_next), false);
                        NovelPage novelPage = new NovelPage();
                        novelPage.setEnd(true);
                        novelScrollReadAdapter.setReadEndData(isNovelCollect, mRecomData, mNovelIntroBean, novelReadEndCallBack);//添加推荐结束页
                        novelScrollReadAdapter.getData().add(novelPage);
                        novelScrollReadAdapter.notifyItemInserted(novelScrollReadAdapter.getData().size() - 1);
                    }
                } else {
                    MkzDialogUtils.showToast(getActivity(), BaseApplication.getInstance().getString(R.string.mkz_novel_no_next), false);
                    // In paged mode the end of the book is passed to the host through
                    // pageSelect(1).
                    novelReadCallback.pageSelect(1);
                }
            } else {
                MkzDialogUtils.showToast(getActivity(), BaseApplication.getInstance().getString(R.string.mkz_novel_no_pre), false);
            }
        }

        @Override
        public void cancelLoadPre(int preCount) {
            novelReadPresenter.cancelLoadPage(preCount, false);
        }

        @Override
        public void cancelLoadNext(int nextCount) {
            novelReadPresenter.cancelLoadPage(nextCount, true);
        }

        @Override
        public boolean hasCached(NovelChapter chapter) {
            return novelReadPresenter.hasCached(chapter);
        }
    };


    private int mCount;
    private boolean isNightMode;
    private boolean isFullScreen;
    private boolean isRegistered = false;

    /**
     * Actions raised from paywall, ad and end pages; registerListener gives it to the PageLoader
     * and loadCurrentScrollModelPage gives it to the scroll adapter, so both modes share one
     * handler.
     */
    OnPagerLoaderChapterListener mOnPagerLoaderChapterListener = new OnPagerLoaderChapterListener() {
        @Override
        public void dredgeVip() {
            RoterUtils.startActivity("xmtj://mkz/chargeVip");
        }

        @Override
        public void tologin(String chapterId) {
            RoterUtils.startActivityForResult(getActivity(), "xmtj://mkz/login", LOGIN_CODE);
        }

        @Override
        public void toRecharge() {
            RoterUtils.startActivity("xmtj://mkz/chargeMoney");
        }

        @Override
        public void toViewVideoAd(NovelChapter chapter) {
            // Taps within 1000 ms of the last accepted one are ignored; the time is stored before
            // the network check, so a tap made offline also starts a new window.
            if (System.currentTimeMillis() - lastClickAdView > 1000) {
                lastClickAdView = System.currentTimeMillis();
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MkzDialogUtils.showToast(getActivity(), getResources().getString(R.string.no_available_network_prompt_toast), false);
                    return;
                }
                // Request parameters for the video ad; a JSONException is only printed, so the
                // string may lack later keys.
                JSONObject paramMap = new JSONObject();
                try {
                    paramMap.put("uid", BaseUserManager.mUid);
                    paramMap.put("app_id", "104");
                    paramMap.put("app_version", BaseLibConfig.versionName);
                    paramMap.put("story_id", mNovelBean.getStory_id());
                    paramMap.put("chapter_id", chapter.getChapter_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String params = paramMap.toString();
                novelVideoAdPresenter.loadVideoAd(params, chapter);
            }
        }

        @Override
        public void buyNow(NovelChapter chapter, String quantity, boolean isAutoBuy) {
            // Only the chapter and the auto-buy flag reach the presenter; quantity is not passed
            // on.
            novelReadPresenter.novelChapterBuy(chapter, isAutoBuy);
        }

        @Override
        public void toHotNovel() {
            RoterUtils.startActivity("caldatec://home?link=app://novel/");
        }

        @Override
        public void toFeedBack(NovelChapter chapter) {
            JSONObject paramMap = new JSONObject();
            try {
                paramMap.put("story_id", mNovelBean.getStory_id());
                paramMap.put("chapter_id", mPageLoader.getCurrentChapter().getChapter_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = paramMap.toString();
            String url = String.format("xmtj://mkz/feedback?from=%s&from_detail=%s", "110", params);
            RoterUtils.startActivity(url);
        }

        @Override
        public void useReadTicketBuy(NovelChapter chapter) {
            List<ReadTicket> readTicketList = NovelInfoManager.getInstance().getNovelReadTicketListByStroyId(mNovelBean.getStory_id());
            if (readTicketList != null && readTicketList.size() > 0) {
                // The first ticket in the story's list is spent; an empty or null list shows a
                // toast instead.
                ReadTicket readTickets = readTicketList.get(0);
                novelReadPresenter.chapterExchangeByReadTicket(chapter, readTickets);
            } else {
                MkzDialogUtils.showToast(getActivity(), "没有足够的阅读券", false);
            }
        }

        @Override
        public void toGetReadTicket(NovelChapter chapter) {
            showAlertDialog();
        }

        @Override
        public void autoBuy(boolean isAutoBuy) {

        }

        @Override
        public void clickAd(NovelChapter chapter) {

        }


        // Keeps the reading position when the page mode changes: entering scroll mode scrolls the
        // list to the PageLoader's current page if the adapter holds it, and leaving it moves the
        // PageLoader to the chapter and page at the adapter's current position.
        @Override
        public void onPageModeChange(PageMode oldMode, PageMode newMode) {
            if (newMode == PageMode.SCROLL) {
                mScollModelRecyView.setVisibility(View.VISIBLE);
                NovelPage currentPage = mPageLoader.getmCurPage();
                if (novelScrollReadAdapter != null && novelScrollReadAdapter.getData() != null) {
                    int position = novelScrollReadAdapter.getData().indexOf(currentPage);
                    if (position != -1) {
                        mScollModelRecyView.scrollToPosition(position);
                    }
                }
            } else {
                // The position comes from the adapter's current position, which
                // refreshScrollModeData sets from the last visible item.
                if (oldMode == PageMode.SCROLL && newMode != PageMode.SCROLL) {
                    NovelPage novelPage = novelScrollReadAdapter.getItem(novelScrollReadAdapter.getCurrentPosition());
                    novelReadPresenter.skiptoChapter(novelPage.getCurrentChapter());
                    novelReadPresenter.skipToPage(novelPage.getPosition());
                    cacheFeedAdBitmap(novelPage.getCurrentChapter());
                }
                mScollModelRecyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void toCloseAd(NovelChapter chapter) {

        }
    };

    /**
     * Time of the last accepted video-ad tap, used for the 1000 ms window in toViewVideoAd.
     */
    private long lastClickAdView = 0;

    /**
     * Set once a touch on the scroll list moves past the touch slop, so ACTION_UP can tell a tap
     * from a drag.
     */
    private boolean isMove = false;

    private int mStartX = 0; //手指按下时的x坐标
    private int mStartY = 0; //手指按下时的y坐标

    /**
     * Time the current chapter's first page was shown; saveReadcord passes it to recordChapter.
     */
    public long startTime;

    NovelIntroBean mNovelIntroBean;

    public NovelVideoAdPresenter novelVideoAdPresenter;
    //presenter
    public NovelReadPresenter novelReadPresenter;

    //model
    public NovelChapter mNovelChapter;
    public NovelBean mNovelBean;
    public PageLoader mPageLoader;
    public NovelReadCallback novelReadCallback;

    /**
     * Recommendation list for the end page; setRelateRecomData refills this same list object
     * instead of replacing it.
     */
    List<NovelRelatedRecomBean> mRecomData = new ArrayList<>();
    /**
     * Chapters whose pages the scroll adapter currently holds; clearing or removing an entry makes
     * the next load of that chapter insert its pages again.
     */
    List<NovelChapter> novelScrollChapters = new ArrayList<>();
    /**
     * Directory chapters; onCategoryFinish and updateChapter replace this with a new copy, and
     * refreshScrollModeData and the category button look chapters up in it.
     */
    public List<NovelChapter> mNovelChapters = new ArrayList<>();

    boolean isReverse = false;
    /**
     * Chapter id passed to the directory adapter when it is built; it is empty here, and selection
     * later goes through selectChapter.
     */
    String selectChapterId = "";

    /**
     * Creates the reader with only the two ids as arguments; everything else is loaded after the
     * view exists.
     */
    public static NovelReadFragment newInstance(String chapterId, String novelId) {
        NovelReadFragment fragment = new NovelReadFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CHAPTERID, chapterId);
        args.putString(EXTRA_NOVELID, novelId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChangeDayNightCallback(NovelReadCallback novelReadCallback) {
        this.novelReadCallback = novelReadCallback;
    }

    boolean isNovelCollect;

    /**
     * Stores the collect flag for the end page; if scroll mode has started, the end-page data is
     * pushed again and every row is rebound.
     */
    public void setCollect(boolean isCollect) {
        isNovelCollect = isCollect;
        if (novelScrollReadAdapter != null) {
            novelScrollReadAdapter.setReadEndData(isCollect, mRecomData, mNovelIntroBean, novelReadEndCallBack);
            novelScrollReadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-null list; the contents are copied into mRecomData.
     */
    public void setRelateRecomData(List<NovelRelatedRecomBean> list) {
        this.mRecomData.clear();
        this.mRecomData.addAll(list);
    }

    public void setNovelInfoData(NovelIntroBean novelInfoBean) {
        this.mNovelIntroBean = novelInfoBean;
    }

    public void setmNovelReadCallback(NovelReadEndViews.NovelReadEndCallBack novelReadCallback) {
        this.novelReadEndCallBack = novelReadCallback;
    }

    /**
     * The order matters: views first, then arguments and guide state, then the PageLoader,
     * presenters, dialogs and adapters, then the listeners that use them, and only then the first
     * load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initWidget();
        supportActionBar(mToolbar);
        registerListener();
        processLogic(false);
        setFullScreen();
    }

    @Override
    protected View createContentView(ViewGroup container) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_fragment_novel_read, container, false);
        return mRootView;
    }

    @Override
    protected void clickErrorRefresh() {
        processLogic(false);
    }

    @Override
    protected View createProgressContainer(ViewGroup container) {
        View root = layoutInflater.inflate(R.layout.mkz_layout_progress_default, container, false);
        root.setPadding(0, StatusBarCompat.getStatusBarHeight(getContext()), 0, 0);
        ImageView back = root.findViewById(R.id.mkz_progress_default_back);
        back.setImageResource(R.drawable.ic_nav_return_green);
        mkzLoadingLayout = root.findViewById(R.id.mkz_loading_layout);
        mkzLoadingLayout.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> getActivity().finish());
        return root;
    }

    /**
     * 展示目录
     *
     * @param category
     */
    @Override
    public void showCategory(List<NovelChapter> category) {
        if (TextUtils.isEmpty(BaseUserManager.mUid)){
            NovelInfoManager.getInstance().setChapterInfo(category,  mNovelBean.getStory_id());
        }
        List<NovelChapter> subCategory = new ArrayList<>(category);
        Collections.reverse(subCategory);
        mPageLoader.getNovelBean().setNovelChapters(subCategory);
        // indexOf depends on NovelChapter.equals and returns -1 when the requested chapter is not
        // in the list, and that value is passed on unchanged; without a requested id the first
        // chapter is used.
        if (mNovelChapter != null && StringUtils.isNotEmpty(mNovelChapter.getChapter_id())) {
            mPageLoader.refreshChapterList(subCategory, subCategory.indexOf(mNovelChapter));
        } else {
            mPageLoader.refreshChapterList(subCategory, 0);
        }
        openChapterById();

    }

    /**
     * Opens the requested chapter, or the first chapter when no id was given; an empty category
     * shows an open-failed toast and leaves the base state unchanged.
     */
    private void openChapterById() {
        int targetChapterPosition = 0;
        boolean isNull = false;
        if (mNovelChapter == null || TextUtils.isEmpty(mNovelChapter.getChapter_id())) {
            isNull = true;
        }
        if (isNull == true) {
            targetChapterPosition = 0;
        } else {
            targetChapterPosition = mPageLoader.getChapterCategory().indexOf(mNovelChapter);
        }
        if (mPageLoader.getChapterCategory() != null && mPageLoader.getChapterCategory().size() > 0) {
            mPageLoader.openChapter(targetChapterPosition);
            setState(1);
        } else {
            MkzDialogUtils.showToast(getActivity(), getString(R.string.mkz_novel_open_failed), false);
        }
    }

    /**
     * 打开章节的时候加载失败
     */
    @Override
    public void errorChapter() {
        // Only acts while the PageLoader's page status is 1; in any other status the error is
        // ignored.
        if (mPageLoader.getPageStatus() == 1) {
            mPageLoader.chapterError();
        }
    }

    @Override
    public void loadingError() {
        setState(4);
    }

    /**
     * Entry point for loading chapters; true is passed on the reloads that follow login in
     * onActivityResult.
     */
    public void processLogic(boolean isReaded) {
        novelReadPresenter.loadChapterList(isReaded);
    }

    /**
     * Registers with NovelInfoManager and EventBus, which onDestroyView and onDestroy undo.
     * Without arguments the beans are empty, so the story id stays null. This must run after
     * initView, since it touches the guide, sort and auto-buy views.
     */
    private void initData() {
        NovelInfoManager.getInstance().add(this);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            String novelId = getArguments().getString(EXTRA_NOVELID);
            String chapterId = getArguments().getString(EXTRA_CHAPTERID);
            mNovelChapter = new NovelChapter();
            mNovelBean = new NovelBean();
            mNovelChapter.setChapter_id(chapterId);
            mNovelBean.setStory_id(novelId);
        } else {
            mNovelChapter = new NovelChapter();
            mNovelBean = new NovelBean();
        }
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        //check if need to guide
        if (!(Boolean) SpUtils.get(SP_GUIDE, false)) {
            mReadGuide.setVisibility(View.VISIBLE);
        } else {
            mReadGuide.setVisibility(View.GONE);
        }
        setSort();
        showAutoBuy();
    }

    /**
     * Treats the last visible item as the current page: it updates the adapter position and the
     * PageLoader's scroll page, refreshes an open progress dialog, saves the record and draws the
     * bottom progress. Every onScrolled call runs this, and saveReadcord drops repeats of the same
     * chapter.
     */
    private void refreshScrollModeData() {
        RecyclerView.LayoutManager layoutManager = mScollModelRecyView.getLayoutManager();
        int lastVisibleItemPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            lastVisibleItemPosition = linearManager.findLastVisibleItemPosition();
            View visibieView = linearManager.findViewByPosition(lastVisibleItemPosition);
            novelScrollReadAdapter.setCurrentPosition(lastVisibleItemPosition);
            int firstVisiblePosition = linearManager.findFirstVisibleItemPosition();
            NovelPage pageData = novelScrollReadAdapter.getItem(lastVisibleItemPosition);
            NovelPage firstPage = novelScrollReadAdapter.getItem(firstVisiblePosition);

            mPageLoader.setCurrentScrollNovelPage(pageData);
            //变化seekbar
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setTitle();
                NovelChapter chapter = getScrollCurrentChapter();
                if (chapter != null) {
                    mProgressDialog.setData(chapter.getPageSize());
                }
                mProgressDialog.setProgress(pageData.getPosition());
            }

            // End pages are skipped, and so are pages whose chapter is not in the directory list.
            int index = mNovelChapters.indexOf(pageData.getCurrentChapter());
            if (index != -1 && !pageData.isEnd()) {
                NovelChapter chapter = mNovelChapters.get(index);
                if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                    saveReadcord(true, chapter);
                }
                //画下标
                if (novelScrollReadAdapter.isVisible(visibieView, 20)) {
                    mPageLoader.drawBottomProgress(pageData, chapter.getPageSize());
                }
            }
        }
    }

    /**
     * The resume chapter id comes from the saved reading record; mPageLoader exists only after
     * this method. setUpAdapter has to run before toggleNightMode(true), because the restyle uses
     * the divider, the directory adapter and both dialogs.
     */
    private void initWidget() {
        String chapterId = RouteDataChangeUtils.getInstance().getRouteDataChangeCallback().getReadcordChapterIdByStoryId(mNovelBean.getStory_id());
        //init manager
        mPageLoader = mPvPage.getPageLoader(mNovelBean, chapterId);
        novelReadPresenter = new NovelReadPresenter(new NovelReadModel(getActivity(), mNovelBean.getStory_id()), this, new TaskPresenter(true), mPageLoader, mNovelBean.getStory_id());
        novelVideoAdPresenter = new NovelVideoAdPresenter(this, new NovelVideoAdModel((BaseRxActivity) getActivity(), BaseAdModel.NOVEL_READ), BaseAdModel.NOVEL_READ);

        // The drawer is locked closed, so swipes cannot open it; only the category button opens
        // it, through openDrawer.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);
        //pop
        mSettingDialog = new ReadSettingDialog(getActivity(), mPageLoader);
        mSettingDialog.setBgCallBack(new ReadSettingDialog.BgCallBack() {
            @Override
            public void select(PageStyle style) {
                // Choosing any background while night mode is on first switches back to day, with
                // the day animation, and tells the host about the new theme.
                if (isNightMode) {
                    mDayNightAnimManage.startDayFrameAnim(mSwitchImg, mSwitchBg, mSwitchRoot);
                    isNightMode = false;
                    toggleNightMode(false);
                    mPageLoader.setNightMode(isNightMode);

                    if (novelReadCallback != null) {
                        novelReadCallback.changeDayNightCallback(ThemeManager.getThemeMode());
                    }
                }

                mScollModelRecyView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), style.getBgColor()));
                novelScrollReadAdapter.setColor(style);
            }

            @Override
            public void setTextSize(int textSize) {
                // Text size goes to both the presenter, for paged layout, and the scroll adapter.
                novelReadPresenter.setTextSize(textSize);
                novelScrollReadAdapter.setSize(textSize);
            }
        });
        mProgressDialog = new ReadProgressDialog(getActivity(), mPageLoader);
        setUpAdapter();
        mDayNightAnimManage = new DayNightAnimManage(getActivity());

        // true applies the current theme to every widget directly, without the frame animation.
        toggleNightMode(true);

        // registered broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once; ACTION_TIME_TICK then arrives once a minute.
        getActivity().registerReceiver(mReceiver, intentFilter);

        // Posted so the status bar is hidden after the page view has been attached and laid out.
        mPvPage.post(() -> hideSystemBar());

        mScollModelRecyView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Vertical distance scrolled since the last drag or settle began; its sign tells the
            // idle handler which way the user went.
            private int distanceY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                distanceY += dy;
                refreshScrollModeData();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideReadMenu();
                Ln.d("readdbg title  onScrollStateChanged");
                // A new drag or fling resets the distance, so only the movement of the latest
                // gesture counts when the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||       //拖动
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {  //滑动
                    distanceY = 0;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {   // 空闲
                    refreshScrollModeData();
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // After scrolling down: 40 items with the last visible at 37 gives 40 ≥ 40, so
                    // the next chapter is preloaded; at 39 the last item is reached and the
                    // PageLoader moves to the next chapter.
                    if (distanceY > 0) {
                        if (lastPosition + 3 >= novelScrollReadAdapter.getItemCount()) {
                            novelReadPresenter.preLoadNextChapter();
                        }

                        if (lastPosition + 1 >= novelScrollReadAdapter.getItemCount()) {
                            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                                mPageLoader.next();
                            }
                        }
                    } else if (distanceY >= 0) {

                        if (!mScollModelRecyView.canScrollVertically(1)) {
                            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                                mPageLoader.next();
                            }
                        } else if (!mScollModelRecyView.canScrollVertically(-1)) {
                            mPageLoader.prev();
                        }
                    }
                }
            }
        });

        initTopMenu();

        initBottomMenu();

        // Logged-in users also get read-ticket and ad-task info; visitors skip both calls.
        if (!TextUtils.isEmpty(BaseUserManager.mUid)) {
            novelReadPresenter.getNovelReadTicketInfoByStoryId(null);
            novelVideoAdPresenter.getAdTaskInfo(true, null);
        }

        // Prefetches feed ad data; on success, paged mode caches the ad bitmap under the chapter
        // id "cache", so the first real chapter id is always different and triggers its own cache
        // later.
        MkzAdFactory.creatAdData(NovelReadFeedAd.ID).getAdData(new HttpCallBack<List<ReadAdvert>>() {
            @Override
            public void onSuccess(List<ReadAdvert> data) {
                if (data != null && data.size() > 0) {
                    NovelChapter novelChapter = new NovelChapter();
                    novelChapter.setChapter_id("cache");
                    Ln.d("readdbg , getAdData  缓存信息流广告");
                    if (ReadSettingManager.getInstance().getPageMode() != PageMode.SCROLL) {
                        cacheFeedAdBitmap(novelChapter);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Builds the directory list over mNovelChapters with a themed divider, then starts the
     * limit-free request that sets the adapter's limit-free type.
     */
    private void setUpAdapter() {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvCategory.setLayoutManager(manager);
        dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(ThemeManager.getCurrentThemeRes(R.drawable.novel_list_divider)));
        mRvCategory.addItemDecoration(dividerItemDecoration);

        novelDirectoryAdapter = new NovelDirectoryAdapter(getActivity(), selectChapterId, mNovelChapters, 17);
        mRvCategory.setAdapter(novelDirectoryAdapter);
        getNovelLimitFreeStatus();
    }

    /**
     * 获取限免数据
     */
    private void getNovelLimitFreeStatus() {
        // The request runs on the io scheduler and delivers on the main thread, and avoidStateLoss
        // ties it to the fragment's state; an error counts as no limit-free offer.
        NovelCall.obtain().getNovelLimitInfo(mNovelBean.getStory_id())
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NovelDiscountsBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        novelDirectoryAdapter.setLimitFree(0);
                    }

                    @Override
                    public void onNext(NovelDiscountsBean discounts) {
                        // The adapter always gets a type, but the presenter gets the end time only
                        // when the rule is present.
                        novelDirectoryAdapter.setLimitFree(limitFreeType(discounts));
                        if (discounts != null) {
                            if (discounts.getFree() != null) {
                                if (discounts.getFree().getRule() != null) {
                                    Long temp = discounts.getFree().getRule().getEnd_time();
                                    novelReadPresenter.setLimitFree(temp);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * @param discounts
     * @return 0:没有限免信息  1:是限免漫画且登陆  2:是限免漫画 但不需要登陆
     */
    private int limitFreeType(NovelDiscountsBean discounts) {
        boolean freeStarted = false;
        if (discounts != null) {
            if (discounts.getFree() != null) {
                if (discounts.getFree().getRule() != null) {
                    long startTime = discounts.getFree().getRule().getStart_time();
                    long now = Calendar.getInstance().getTimeInMillis() / 1000;
                    //当前时间与免费开始时间的差时间
                    long diff = now - startTime;
                    freeStarted = diff > 0;
                }
            }
        }
        boolean flag = false;
        if (discounts != null && discounts.getFree() != null) {
            if (StringUtils.isNotEmpty(discounts.getFree().getStatus())) {
                if (discounts.getFree().getStatus().equals("1")) {

                    if (freeStarted) {
                        flag = true;
                    }
                }
            }
        }

        if (flag) {
            if (StringUtils.isNotEmpty(discounts.getFree().getRule().getIs_login())
                    && discounts.getFree().getRule().getIs_login().equals("1")) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * 换肤的View
     */
    private void toggleNightMode(boolean isSwitchNight) {
        if (isNightMode) {
            mTvNightMode.setText(StringUtils.getString(R.string.novel_mode_morning));
            ThemeManager.setThemeMode(ThemeManager.ThemeMode.NIGHT);
            if (!isSwitchNight) {
                mDayNightAnimManage.startNightFrameAnim(mSwitchImg, mSwitchBg, mSwitchRoot);
            } else {
                toggleDay2NightMode();
            }

        } else {
            mTvNightMode.setText(StringUtils.getString(R.string.novel_mode_night));
            ThemeManager.setThemeMode(ThemeManager.ThemeMode.DAY);
            if (!isSwitchNight) {
                mDayNightAnimManage.startDayFrameAnim(mSwitchImg, mSwitchBg, mSwitchRoot);
            } else {
                toggleDay2NightMode();
            }
        }
    }

    /**
     * Re-resolves each menu, drawer, dialog and error-view resource through the current theme; it
     * runs at setup and from onThemeChanged, and it expects initWidget and createErrorView to have
     * created their views already.
     */
    private void toggleDay2NightMode() {
        mReadMoreIcon.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_nav_gd));
        mToolbar.setNavigationIcon(ThemeManager.getCurrentThemeRes(R.drawable.ic_nav_return_green));

        mAblTopMenu.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));

        mLlBottomMenu.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));

        mTvCategory.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_ml), 0, 0);

        mTvSetting.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        mTvSetting.setCompoundDrawablesWithIntrinsicBounds(0, ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_sz), 0, 0);

        mTvProgress.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        mTvProgress.setCompoundDrawablesWithIntrinsicBounds(0, ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_jd), 0, 0);

        mTvNightMode.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(0, ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_yj), 0, 0);

        mNovelCateGoryDrawer.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_title_bg_color)));

        mNovelCateGoryDrawerTitleBg.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));

        mTvTotalChapterNum.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));

        mTvSort.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_order_color)));
        // The sort icon follows isReverse, so a theme change keeps the order shown by setSort.
        if (isReverse) {
            mTvSort.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xsread_mulu_zx), 0, 0, 0);
        } else {
            mTvSort.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xsread_mulu_dx), 0, 0, 0);
        }

        mReadLoadingPb.setIndeterminateDrawable(getResources().getDrawable(ThemeManager.getCurrentThemeRes(R.drawable.loading_anim)));
        //加载圈读点TV的字体颜色
        mReadLoadingTv.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_loading_tv_color)));

        setErrorView();
        mProgressDialog.setViewTheme();
        mSettingDialog.setViewTheme();

        dividerItemDecoration.setDrawable(getResources().getDrawable(ThemeManager.getCurrentThemeRes(R.drawable.novel_list_divider)));
        // The divider drawable changed, so the directory rows are rebound to redraw it.
        novelDirectoryAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up all reader views; runs first in onViewCreated because every later step uses these
     * fields.
     */
    private void initView() {
        mScollModelRecyView = mRootView.findViewById(R.id.read_scroll_recycleview);
        //toolbar
        mToolbar = mRootView.findViewById(R.id.toolbar);
        //drawerlayout
        mDlSlide = mRootView.findViewById(R.id.read_dl_slide);
        mReadMoreIcon = mRootView.findViewById(R.id.read_more_icon);
        //top menu
        mAblTopMenu = mRootView.findViewById(R.id.read_abl_top_menu);
        mReadMore = mRootView.findViewById(R.id.read_more);
        mCancelAutoBuy = mRootView.findViewById(R.id.read_more_cancel_auto_buy);
        mReadGuide = mRootView.findViewById(R.id.novel_read_guide);
        //animator
        mSwitchBg = mRootView.findViewById(R.id.day_night_switch_bg);
        mSwitchRoot = mRootView.findViewById(R.id.day_night_switch_root);
        mSwitchImg = mRootView.findViewById(R.id.day_night_switch_img);
        //core area
        mPvPage = mRootView.findViewById(R.id.read_pv_page);
        mTvPageTip = mRootView.findViewById(R.id.read_tv_page_tip);
        // bottom menu
        mLlBottomMenu = mRootView.findViewById(R.id.read_ll_bottom_menu);
        mTvCategory = mRootView.findViewById(R.id.read_tv_category);
        mTvNightMode = mRootView.findViewById(R.id.read_tv_night_mode);
        mTvSetting = mRootView.findViewById(R.id.read_tv_setting);
        mTvProgress = mRootView.findViewById(R.id.read_tv_progress);
        //category menu
        mRvCategory = mRootView.findViewById(R.id.mkz_novel_read_category);
        mNovelCateGoryDrawer = mRootView.findViewById(R.id.novel_category_drawer);
        mNovelCateGoryDrawerTitleBg = mRootView.findViewById(R.id.novel_category_drawer_title_bg);
        mTvTotalChapterNum = mRootView.findViewById(R.id.read_chapters_total_number);
        mTvSort = mRootView.findViewById(R.id.read_chapters_sort);

        View view = mRootView.findViewById(R.id.full_view_status);
        // On notched screens the placeholder status view is hidden and the drawer is padded
        // instead; elsewhere the placeholder is sized to the status bar height.
        if (ScreenAdapterUtils.hasNotchScreen(getActivity())) {
            view.setVisibility(View.GONE);
            mNovelCateGoryDrawer.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, BaseDisPlayUtils.dip2px(16));
        } else {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.color.mkz_black2);
            view.getLayoutParams().height = ScreenUtils.getStatusBarHeight();
        }

        ViewGroup.LayoutParams layoutParams = mNovelCateGoryDrawer.getLayoutParams();
        // The drawer takes 80% of the screen width: 1080 px gives 864 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        mNovelCateGoryDrawer.setLayoutParams(layoutParams);

        mReadLoadingRoot = mRootView.findViewById(R.id.novel_read_loading);
        mReadLoadingPb = mRootView.findViewById(R.id.novel_read_loading_pb);
        mReadLoadingTv = mRootView.findViewById(R.id.novel_read_loading_tv);

    }

    /**
     * In full-screen mode the bottom menu is lifted by the navigation bar height so it stays clear
     * of the bar shown with the menu.
     */
    private void initBottomMenu() {
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            marginLayoutParams1.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(marginLayoutParams1);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            marginLayoutParams1.bottomMargin = 0;
            mLlBottomMenu.setLayoutParams(marginLayoutParams1);
        }
    }

    private void initTopMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ScreenAdapterUtils.hasNotchScreen(getActivity())) { // 19
            mAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 隐藏阅读界面
     *
     * @return
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return true;
        } else if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 展示状态栏
     */
    private void showSystemBar() {
        SystemBarUtils.showUnStableStatusBar(getActivity());
        if (isFullScreen) {
            SystemBarUtils.showUnStableNavBar(getActivity());
        }
    }

    /**
     * 隐藏状态栏
     */
    private void hideSystemBar() {
        SystemBarUtils.hideStableStatusBar(getActivity());
    }

    private void initMenuAnim() {
        // The null check on the first animation keeps the four animations from being loaded more
        // than once; the exit animations are set to 200 ms.
        if (mTopInAnim != null) return;
        mTopInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    /**
     * Visibility changes at once while the slide animations run on the views. Closing hides the
     * page tip and, if asked, the status bar; opening registers for theme changes and shows the
     * system bars.
     */
    private void toggleMenu(boolean hideStatusBar) {
        initMenuAnim();

        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            //关闭
            mAblTopMenu.startAnimation(mTopOutAnim);
            mLlBottomMenu.startAnimation(mBottomOutAnim);
            mAblTopMenu.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);

            if (hideStatusBar) {
                hideSystemBar();
            }
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAblTopMenu.startAnimation(mTopInAnim);
            mLlBottomMenu.startAnimation(mBottomInAnim);

            //如果是全屏下的菜单，则需要显示虚拟按键
            ThemeManager.registerThemeChangeListener(this);
            showSystemBar();
        }
    }

    private void registerListener() {
        // The first touch on the guide stores the flag, hides the overlay and consumes the event.
        mReadGuide.setOnTouchListener((v, event) -> {
            SpUtils.put(SP_GUIDE, true);
            mReadGuide.setVisibility(View.GONE);
            mReadLoadingRoot.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        });

        // This button is only shown by showAutoBuy when the book info exists with auto buy on;
        // cancelling updates the server, the PageLoader, the scroll adapter and NovelInfoManager
        // with "0".
        mCancelAutoBuy.setOnClickListener(v -> {
            novelReadPresenter.setAutoBuyStatus("0", true);
            MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(mNovelBean.getStory_id());
            myNovelInfo.setIs_auto_buy("0");
            mPageLoader.updateMyNovelInfo(mNovelBean.getStory_id(), myNovelInfo);
            if (novelScrollReadAdapter != null) {
                novelScrollReadAdapter.updataAutoBuy(false);
                novelScrollReadAdapter.notifyDataSetChanged();
            }
            NovelInfoManager.getInstance().setMyNovelInfo(mNovelBean.getStory_id(), myNovelInfo);
        });

        // The empty click listeners and the touch listener that always returns true make the
        // loading overlay and the guide consume input, so nothing reaches the page beneath them.
        mReadLoadingRoot.setOnClickListener(v -> {
        });

        mReadGuide.setOnClickListener(v -> {
        });

        mReadLoadingRoot.setOnTouchListener((v, event) -> true);

        mPageLoader.setOnPagerLoaderChapterListener(mOnPagerLoaderChapterListener);

        mPageLoader.setChapterLoadCallBack(chapterLoadCallBack);

        // Page and chapter events from the PageLoader update the loading overlay, the directory
        // selection and the progress dialog.
        mPageLoader.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onChapterLoading() {
                showLoading();
            }

            @Override
            public void onChapterFinishLoading() {
                hideLoading();
                if (mkzLoadingLayout != null) {
                    mkzLoadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChapterChange(int pos) {
                // pos indexes the PageLoader's category, and the directory highlights that chapter
                // by id.
                novelDirectoryAdapter.selectChapter(mPageLoader.getChapterCategory().get(pos).getChapter_id());
            }

            @Override
            public void onCategoryFinish(List<NovelChapter> chapters) {
                for (NovelChapter chapter : chapters) {
                    chapter.setTitle(chapter.getTitle());
                }
                String novelState = "";
                // A finish value of "1" picks the serializing label and anything else the finished
                // label; the label is appended to the chapter count.
                novelState = "1".equals(NovelInfoManager.getInstance().getNovelIntroBean(mNovelBean.getStory_id()).getFinish()) ? getString(R.string.mkz_status_serialize2) : getString(R.string.mkz_end);
                mTvTotalChapterNum.setText(getString(R.string.mkz_novel_together, chapters.size()) + novelState);
                // The field keeps its own copy, while the adapter is given the list that was
                // passed in.
                mNovelChapters = new ArrayList<>(chapters);
                novelDirectoryAdapter.setData(chapters);
            }

            @Override
            public void onPageCountChange(int count) {
                // Kept for page mode, where the progress dialog's range is reset to it each time
                // the dialog opens.
                mCount = count;
                mProgressDialog.setData(count);
            }

            @Override
            public void onPageChange(int pos) {
                // Scroll mode sets the progress from refreshScrollModeData instead.
                if (ReadSettingManager.getInstance().getPageMode() != PageMode.SCROLL) {
                    mProgressDialog.setProgress(pos);
                }
            }
        });

        mProgressDialog.setReadProgressCallBack(new ReadProgressDialog.ReadProgressCallBack() {
            @Override
            public void loadPreChapter() {
                novelDirectoryAdapter.selectChapter(mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos()).getChapter_id());
            }

            @Override
            public void loadNextChapter() {
                novelDirectoryAdapter.selectChapter(mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos()).getChapter_id());
            }

            @Override
            public void starloadChapter() {
                showLoading();
            }

            @Override
            public void loadFailed(String message) {
                MkzDialogUtils.showToast(getActivity(), message, false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                if (mLlBottomMenu.getVisibility() == View.VISIBLE) {
                    // Shown 1-based: progress 4 with a max of 19 reads "5/20".
                    mTvPageTip.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int pagePos = seekBar.getProgress();

                // In scroll mode, seeking maps the chapter page to an adapter index: at index 23
                // on position 3, seeking to 7 gives 23 + 7 − 3 = 27.
                if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                    NovelPage novelPage = mPageLoader.getCurrentScrollNovelPage();
                    if (pagePos != novelPage.getPosition()) {
                        int index = novelScrollReadAdapter.getData().indexOf(novelPage) + pagePos;
                        index -= novelPage.getPosition();
                        mScollModelRecyView.scrollToPosition(index);
                    }
                } else {
                    if (pagePos != mPageLoader.getPagePos()) {
                        novelReadPresenter.skipToPage(pagePos);
                    }
                }
                mTvPageTip.setVisibility(View.GONE);
            }
        });

        // Detects taps on the scroll list: a touch that never moves past the system touch slop
        // toggles the menu on ACTION_UP. Returning false lets the RecyclerView still scroll.
        mScollModelRecyView.setOnTouchListener((v, event) -> {
            int x = 0; //当前手指的x坐标
            int y = 0; //当前手指的y坐标
            x = (int) event.getX();
            y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mStartX = x;
                    mStartY = y;
                    isMove = false;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    //判断是否移动了
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (!isMove) {
                        isMove = Math.abs(mStartX - event.getX()) > slop
                                || Math.abs(mStartY - event.getY()) > slop;
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (!isMove) {
                        toggleMenu(true);

                    }

                }
                break;
            }
            return false;
        });


        //点击事件
        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // Returns true only when no menu or dialog was closed, so the page view keeps
                // handling the tap only in that case.
                return !hideReadMenu();
            }

            @Override
            public void center() {
                toggleMenu(true);
            }

            @Override
            public void prePage() {

            }

            @Override
            public void nextPage() {
                if (novelReadCallback != null) {
                    boolean noScroll = mReadLoadingRoot.getVisibility() == View.GONE;
                    Ln.d("noScroll = " + noScroll);
                    // The host's outer pager may scroll only when the loading overlay is gone and
                    // the page view has no next page.
                    novelReadCallback.setViewPagerScrollState(mReadLoadingRoot.getVisibility() == View.GONE && mPvPage.isNoNext());
                }
            }

            @Override
            public void cancel() {
            }

        });

        // Jumping to a directory chapter clears all scroll-mode pages and the loaded-chapter list,
        // so scroll mode rebuilds around the new chapter.
        novelDirectoryAdapter.setOnItemClickListener((view, chapter) -> {
            //跳转到选中的章节
            mDlSlide.closeDrawer(Gravity.RIGHT);
            //clear scroll
            novelScrollChapters.clear();
            if (novelScrollReadAdapter != null && novelScrollReadAdapter.getData() != null) {
                novelScrollReadAdapter.getData().clear();
                novelScrollReadAdapter.notifyDataSetChanged();
            }

            novelReadPresenter.skiptoChapter(chapter);
        });

        mTvCategory.setOnClickListener(v -> {
            if (novelDirectoryAdapter.getItemCount() > 0) {
                // Scrolls the directory to the current chapter's position in mNovelChapters before
                // the drawer opens; nothing is scrolled while the directory is empty.
                mRvCategory.scrollToPosition(mNovelChapters.indexOf(mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos())));
            }
            toggleMenu(true);
            mDlSlide.openDrawer(Gravity.RIGHT);
        });

        mTvSetting.setOnClickListener(v -> {
            // false hides the menus without hiding the status bar, and the dialog's dismiss
            // listener hides the bar later.
            toggleMenu(false);
            mSettingDialog.show();
        });


        mTvProgress.setOnClickListener(v -> {
            toggleMenu(false);
            mProgressDialog.show();
        });

        // Flips the flag, recolours scroll pages with the night style or the saved page style,
        // plays the animation, tells the host and finally switches the PageLoader.
        mTvNightMode.setOnClickListener(v -> {
            // 夜间/日间切换
            if (isNightMode) {
                isNightMode = false;
                novelScrollReadAdapter.setColor(ReadSettingManager.getInstance().getPageStyle());
            } else {
                isNightMode = true;
                novelScrollReadAdapter.setColor(PageStyle.NIGHT);
            }
            toggleNightMode(false);
            if (novelReadCallback != null) {
                novelReadCallback.changeDayNightCallback(ThemeManager.getThemeMode());
            }

            mPageLoader.setNightMode(isNightMode);
        });

        mSettingDialog.setOnDismissListener(dialog -> hideSystemBar());

        mProgressDialog.setOnDismissListener(dialog -> hideSystemBar());

        // Each time the dialog opens it sets its range: the current scroll chapter's page count
        // and position in scroll mode, or the last count reported by the PageLoader in paged mode.
        mProgressDialog.setOnShowListener(arg0 -> {
            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                NovelChapter chapter = getScrollCurrentChapter();
                if (chapter != null) {
                    mProgressDialog.setData(chapter.getPageSize());
                    mProgressDialog.setProgress(mPageLoader.getCurrentScrollNovelPage().getPosition());
                }
            } else {
                mProgressDialog.setData(mCount);
            }
        });

        mTvSort.setOnClickListener(v -> sort());

        mReadMore.setOnClickListener(v -> showPopWindow());

    }

    /**
     * Returns the stored instance from novelScrollChapters, the one whose page size was set at
     * load, or null when the current scroll page's chapter is not loaded.
     */
    private NovelChapter getScrollCurrentChapter() {
        NovelChapter chapter = mPageLoader.getCurrentScrollNovelPage().getCurrentChapter();
        int index = novelScrollChapters.indexOf(chapter);
        if (index != -1) {
            return novelScrollChapters.get(index);
        }
        return null;
    }

    //显示更多
    public void showPopWindow() {
        int marginRight = BaseDisPlayUtils.dip2px(6);
        int marginTop = mToolbar.getHeight() + BaseDisPlayUtils.dip2px(1);
        if (ScreenAdapterUtils.hasNotchScreen(getActivity())) {
            marginTop += ScreenUtils.getStatusBarHeight();
        }

        View view = getLayoutInflater().inflate(R.layout.mkz_novel_read_more, null);

        ((LinearLayout) view.findViewById(R.id.read_more_bg)).setBackgroundResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_menu_bg));

        TextView textView = view.findViewById(R.id.read_more_back_detail);
        textView.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
        textView.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_nav_xq), 0, 0, 0);

        TextView textView1 = view.findViewById(R.id.read_more_feedback);
        textView1.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
        textView1.setCompoundDrawablesWithIntrinsicBounds(0, ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_ml), 0, 0);
        textView1.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_nav_fk), 0, 0, 0);

        PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.showAtLocation(mReadMore, Gravity.TOP | Gravity.RIGHT, marginRight, marginTop);

        view.findViewById(R.id.read_more_back_detail).setOnClickListener(v -> {
            // The reader finishes before the detail screen for the same story is opened.
            getActivity().finish();
            RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", mNovelBean.getStory_id()));
        });

        view.findViewById(R.id.read_more_feedback).setOnClickListener(v -> {
            JSONObject paramMap = new JSONObject();
            try {
                paramMap.put("story_id", mNovelBean.getStory_id());
                paramMap.put("chapter_id", mPageLoader.getCurrentChapter().getChapter_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = paramMap.toString();

            String url = String.format("xmtj://mkz/feedback?from=%s&from_detail=%s", "110", params);
            RoterUtils.startActivity(url);
        });
    }

    private void setSort() {
        //check is reverse

        if (isReverse) {
            mTvSort.setText(R.string.mkz_sort_asc);
            mTvSort.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xsread_mulu_zx), 0, 0, 0);
        } else {
            mTvSort.setText(R.string.mkz_sort_desc);
            mTvSort.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xsread_mulu_dx), 0, 0, 0);
        }
    }

    /**
     * Reverses the directory adapter's list in place and sets it back, so the next tap restores
     * the earlier order.
     */
    private void sort() {
        //reverse
        isReverse = !isReverse;
        setSort();

        List<NovelChapter> mData = novelDirectoryAdapter.getData();
        Collections.reverse(mData);
        novelDirectoryAdapter.setData(mData);
    }

    /**
     * Restarts the presenter timer that onStop halts, resumes the ad presenter and redraws the
     * page, so battery and time are current again.
     */
    @Override
    public void onResume() {
        super.onResume();
        novelReadPresenter.startTimer();
        novelVideoAdPresenter.onResume();
        if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
            if (novelScrollReadAdapter != null) {
            }
        }
        mPageLoader.drawCurrentPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        novelVideoAdPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        novelReadPresenter.stopTimer();
        // Always true unless the page position is -1; the history page number is stored 1-based.
        if (mPageLoader.getPagePos() + 1 != 0) {
            saveReadcord(true, null);
            BaseNovelBookShelfFragment.sendNovelHistoryChangeEventBus();
            Gson gson = new Gson();
            String json = gson.toJson(new HistoryBean(mNovelBean.getStory_id(), mPageLoader.getCurrentChapter().getChapter_id(), String.valueOf(mPageLoader.getPagePos() + 1)));
           novelReadPresenter.novelAddReadHistory(json);

        }

    }

    /**
     * Delivered on the main thread. For code 1, when the purify bean is available for ad type 1,
     * the next chapter is opened again and every feed ad page is removed from scroll mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean msgBean) {
        if (msgBean.getCode() == 1) {
            PurifyUseBean purifyUseBean = (PurifyUseBean) msgBean.getMsgBean();
            if (purifyUseBean.isAvailable() && purifyUseBean.isContainsPuirfyAdType(1)) {
                if (mPageLoader.hasNextChapter()) {
                    novelReadPresenter.openNextChapter(mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos() + 1));
                }
                //滚动模式删除广告页面的数据
                removeAllFeedAdItem();
            }
        }
    }

    private void removeAllFeedAdItem() {
        if (novelScrollReadAdapter != null) {
            List<NovelPage> novelPages = novelScrollReadAdapter.getData();
            if (novelPages != null) {
                // After a removal the index steps back so the item that moved into the slot is
                // checked: with ads at 2 and 3, removing 2 moves the other ad to 2, which is
                // checked next.
                for (int index = 0; index < novelPages.size(); index++) {
                    if (novelPages.get(index).isFeedAd()) {
                        novelScrollReadAdapter.remove(index);
                        index--;
                    }
                }
            }
        }
    }

    /**
     * Undoes the registrations from initWidget, toggleMenu and initData, then closes the book;
     * mPageLoader is null afterwards, so callbacks arriving later must not use it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        ThemeManager.unregisterThemeChangeListener(this);
        EventBus.getDefault().unregister(this);
        mPageLoader.closeBook();
        mPageLoader = null;
    }

    /**
     * 监听音量
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumeEnable = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeEnable) {
                    if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                        mScollModelRecyView.smoothScrollBy(0, -BaseLibConfig.height / 5 * 2);
                        return true;
                    } else {
                        return mPageLoader.skipToPrePage();
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeEnable) {
                    if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                        mScollModelRecyView.smoothScrollBy(0, BaseLibConfig.height / 2);
                        return true;
                    } else {
                        return mPageLoader.skipToNextPage();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK: {
                getActivity().finish();
            }
            break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login with result 32 the video ad info and ad task are reloaded, and the chapter
        // list is reloaded with the after-login flag whether the task call succeeds or fails.
        if (requestCode == LOGIN_CODE && resultCode == 32) {
            showLoading();
            NovelInfoManager.getInstance().getNovelReadVideoAd();
            novelVideoAdPresenter.getAdTaskInfo(false, new HttpCallBack() {
                @Override
                public void onSuccess(Object data) {
                    processLogic(true);
                }

                @Override
                public void onFailure(String message) {
                    processLogic(true);
                }
            });
        } else if (requestCode == TASKCENTER_CODE && resultCode == -1) {
            novelReadPresenter.getNovelReadTicketInfoByStoryId(new HttpCallBack() {
                @Override
                public void onSuccess(Object data) {
                    mPageLoader.drawCurrentPage();
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * Installs the toolbar as the activity's action bar with no title and no elevation; its
     * navigation button finishes the activity.
     */
    protected ActionBar supportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar appcompatActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle("");
        if (appcompatActionBar != null) {
            appcompatActionBar.setDisplayHomeAsUpEnabled(true);
            appcompatActionBar.setDisplayShowHomeEnabled(true);
            appcompatActionBar.setDisplayShowTitleEnabled(false);
            appcompatActionBar.setElevation(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        return appcompatActionBar;
    }

    /**
     * user press back key
     */
    public void onBackPressed() {
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            //非全屏下才收缩，全屏下直接退出
            if (!ReadSettingManager.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return;
        } else if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return;
        } else if (mDlSlide.isDrawerOpen(Gravity.RIGHT)) {
            mDlSlide.closeDrawer(Gravity.RIGHT);
            return;
        }
    }

    /**
     * Only acts on updates for this story; unless the directory is reversed, the passed list is
     * reversed in place before a copy is shown.
     */
    @Override
    public void updateChapter(String storyId, List<NovelChapter> chapters) {
        if (storyId.equals(mNovelBean.getStory_id())) {
            if (!isReverse) {
                Collections.reverse(chapters);
            }
            mNovelChapters = new ArrayList<>(chapters);
            novelDirectoryAdapter.setData(mNovelChapters);
        }
    }

    @Override
    public void updateStatistics(String storyId, NovelStatisticsBean statisticsBean) {
        storyId.equals(mNovelBean.getStory_id());
    }

    @Override
    public void updateMyNovelInfo(String storyId, MyNovelInfo myNovelInfo) {
        storyId.equals(mNovelBean.getStory_id());

    }

    @Override
    public void onThemeChanged() {
        toggleDay2NightMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NovelInfoManager.getInstance().remove(this);
    }

    /**
     * After a purchase the chapter leaves the scroll-mode list so its pages are inserted again,
     * and the reader jumps to it to show the bought content.
     */
    @Override
    public void buySuccess(NovelChapter currentChapter) {
        showLoading();
        NovelInfoManager.getInstance().updateBuystaus(mNovelBean.getStory_id(), currentChapter);
        removeScrollModeHasChapter(currentChapter);
        novelReadPresenter.skiptoChapter(currentChapter);
    }

    /**
     * Called by the host on touches; resets the presenter's activity time.
     */
    public void dispatchTouchEvent() {
        novelReadPresenter.setActivityTime();
    }

    /**
     * The page view's loading flag and the overlay are always set together, and hideLoading clears
     * both.
     */
    @Override
    public void showLoading() {
        mPvPage.setLoading(true);
        mReadLoadingRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mPvPage.setLoading(false);
        mReadLoadingRoot.setVisibility(View.GONE);
    }

    @Override
    public void setProgressDialogTitle() {
        mProgressDialog.setTitle();
    }

    @Override
    public void openCurrentChapterAfterLogin() {
        showLoading();
        // On success the read checks are cleared and the current chapter is reopened, after being
        // dropped from the scroll-mode list so its pages rebuild; on failure nothing is reopened.
        novelReadPresenter.getNovelReadTicketInfoByStoryId(new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                novelReadPresenter.clearAllReadCheck();
                NovelChapter currentChapter = mPageLoader.getCurrentChapter();
                removeScrollModeHasChapter(currentChapter);
                novelReadPresenter.openCurrentChapter(currentChapter);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Last chapter passed to saveReadcord; a later call with an equal chapter returns at once.
     */
    NovelChapter lastChapter = null;

    /**
     * Time of the last accepted cacheFeedAdBitmap call, for its 2-second window.
     */
    long currentTime = 0;

    /**
     * Saves reading progress. The dedup check runs first and lastChapter is updated before the
     * bounds check, so a call that fails the bounds check still blocks a later repeat of that
     * chapter. Scroll mode records the given chapter with its page size; paged mode records the
     * PageLoader's chapter with its page list size.
     */
    public void saveReadcord(boolean isRecord, NovelChapter chapter) {
        if (lastChapter != null && lastChapter.equals(chapter)) {
            return;
        }
        lastChapter = chapter;
        NovelChapter currentChapter;

        if (mPageLoader.getChapterPos() < 0 || mPageLoader.getChapterPos() >= mPageLoader.getChapterCategory().size()) {
            return;
        }
        currentChapter = mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos());
        if (isRecord) {
            if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                if (chapter != null) {
                    novelReadPresenter.recordChapter(mNovelBean, chapter, startTime, chapter.getPageSize());
                }
            } else {
                if (mPageLoader != null) {
                    if (mPageLoader.getmCurPageList() != null) {
                        novelReadPresenter.recordChapter(mNovelBean, currentChapter, startTime, mPageLoader.getmCurPageList().size());

                    }
                }
            }
        }

        // For the saved record, a given chapter takes the place of the PageLoader's chapter.
        if (chapter != null) {
            currentChapter = chapter;
        }
        NovelIntroBean novelIntroBean = NovelInfoManager.getInstance().getNovelIntroBean(mNovelBean.getStory_id());

        String uid = BaseUserManager.mUid;
        // Visitors are saved under the id "visitor".
        uid = TextUtils.isEmpty(uid) ? "visitor" : uid;

        int progress = 0;
        // Progress is the 0-based position of the PageLoader's current page, or 0 without one.
        if (mPageLoader.getmCurPage() != null) {
            progress = mPageLoader.getmCurPage().getPosition();
        }
        if (currentChapter != null && novelIntroBean != null) {
            //保存阅读记录
            RouteDataChangeUtils.getInstance().getRouteDataChangeCallback().saveNovelReadRecord(
                    currentChapter.getTitle()               //chapterName  章节名称
                    , currentChapter.getNumber()            //order    当前阅读章节序号
                    , currentChapter.getChapter_id()        //id 当前阅读章节id
                    , novelIntroBean.getStatus()            //status

                    , novelIntroBean.getTitle()             //        小说名称
                    , novelIntroBean.getStory_id()          //id  小说id
                    , novelIntroBean.getCover()             // 小说封面
                    , novelIntroBean.getCover_lateral()     // 小说横屏封面

                    , novelIntroBean.getChapter_id()        //chapterId  最新章节id
                    , novelIntroBean.getChapter_start_time() // updateTime 更新时间
                    , novelIntroBean.getChapter_title()     // updateChapterName  最新更新章节名称
                    , novelIntroBean.getFinish()            //isFinish

                    , uid
                    , progress
            );
        }
    }

    /**
     * Exposes the base fragment's lifecycle transformer to the presenter.
     */
    @Override
    public <T> Observable.Transformer<T, T> viewAvoidStateLoss() {
        return avoidStateLoss();
    }

    /**
     * Builds the themed error screen and keeps its views for setErrorView; retry sets base state 2
     * and reloads the chapter list.
     */
    @Override
    protected View createErrorView(ViewGroup container) {
        errorView = layoutInflater.inflate(R.layout.mkz_layout_novel_error_default, container, false);

        back = errorView.findViewById(R.id.mkz_novel_error_default_back);

        linearLayout = errorView.findViewById(R.id.error_root);

        errorImage = errorView.findViewById(R.id.error_image);
        errorTxt = errorView.findViewById(R.id.error_txt);
        errorHint = errorView.findViewById(R.id.error_hint);

        btn_action = errorView.findViewById(R.id.btn_action);

        if (ScreenAdapterUtils.hasNotchScreen(getActivity())) {
            linearLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }

        setErrorView();

        back.setOnClickListener(v -> getActivity().finish());

        btn_action.setOnClickListener(v -> {
            setState(2);
            clickErrorRefresh();
        });
        return errorView;
    }

    private void setErrorView() {
        back.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_nav_return_green));
        btn_action.setBackgroundResource(ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg));
        btn_action.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_progress_chapter_title_color)));
        btn_action.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.mkz_list_refresh), 0, 0, 0);

        errorImage.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.pic_xs_default_netfail));
        errorTxt.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.error_text1)));
        errorHint.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.error_text2)));
        linearLayout.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.error_bg)));
    }

    /**
     * Dropping the chapter makes the next scroll load insert its pages again instead of only
     * redrawing.
     */
    private void removeScrollModeHasChapter(NovelChapter chapter) {
        int index = novelScrollChapters.indexOf(chapter);
        if (index != -1) {
            novelScrollChapters.remove(index);
        }
    }

    /**
     * After a 200 ms timer, delivered on the main thread, the chapter is marked bought and its
     * read check cleared; scroll mode jumps to it and paged mode reopens it.
     */
    @Override
    public void adPlayFinish(NovelChapter chapter) {
        Observable.timer(200, TimeUnit.MILLISECONDS).compose(avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<Long>() {
                    @Override
                    protected void onSuccess(Long aLong) {
                        chapter.setHasBought(true);
                        novelReadPresenter.clearReadCheckByChapter(chapter);
                        removeScrollModeHasChapter(chapter);
                        if (ReadSettingManager.getInstance().getPageMode() == PageMode.SCROLL) {
                            novelReadPresenter.skiptoChapter(chapter);
                        } else {
                            novelReadPresenter.openCurrentChapter(chapter);
                        }
                    }
                });


    }

    Dialog dialog;

    /**
     * The progress dialog is created on the first call and shown again on later calls.
     */
    @Override
    public void showDialog() {

        if (dialog == null) {
            dialog = MkzDialogUtils.showProgressDialog(getActivity(), "", false, null);
        } else {
            dialog.show();
        }

    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the cancel-auto-buy button only when this story's info exists and auto buy is on;
     * without info the button stays as it was.
     */
    @Override
    public void showAutoBuy() {
        MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(mNovelBean.getStory_id());
        if (myNovelInfo != null) {
            if (myNovelInfo.isAutoBuy()) {
                mCancelAutoBuy.setVisibility(View.VISIBLE);
            } else {
                mCancelAutoBuy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showToast(String message) {
        MkzDialogUtils.showCustomToast(getActivity(), message, false);
    }

    /**
     * Rebinds every scroll row whose page belongs to the given chapter.
     */
    @Override
    public void showScrollviewData(NovelChapter currentChapter) {
        List<NovelPage> pages = novelScrollReadAdapter.getData();
        for (int index = 0; index < pages.size(); index++) {
            if (currentChapter.equals(pages.get(index).getCurrentChapter())) {
                novelScrollReadAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void cacheFeedAdBitmap(NovelChapter chapter) {
        // One call is accepted per 2000 ms, whatever the chapter: calls at 0 ms and 2100 ms pass
        // and one at 1500 ms is dropped. The time is stored before the chapter check, so a
        // same-chapter call also starts a new window.
        long currentTime1 = System.currentTimeMillis();
        if (currentTime1 - currentTime < 2000) {
            return;
        }

        currentTime = currentTime1;
        //章节相同则不缓存
        if (!chapter.getChapter_id().equals(mPageLoader.novelReadFeedAdDrawer.getCurrentChapterId())) {
            mPageLoader.novelReadFeedAdDrawer.setCurrentChapterId(chapter.getChapter_id());

            Button preButton = new Button(getActivity());
            Button nextButton = new Button(getActivity());

            mPageLoader.novelReadFeedAdDrawer.setView(preButton, nextButton);
            Ln.d("readdbg", "cacheFeedAdBitmap");
            mPageLoader.novelReadFeedAdDrawer.cacheFeedAdBitmap(mPvPage, new HttpCallBack() {
                @Override
                public void onSuccess(Object data) {
                    //如果资源重新获取成功  需要判断当前页面是否广告  然后重绘广告
                    if (mPageLoader.getmCurPage() != null && mPageLoader.getmCurPage().isFeedAd()) {
                        mPageLoader.drawCurrentPage();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    private void showAlertDialog() {
    }
}
