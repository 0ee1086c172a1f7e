/*
 * Implements the comic reader screen, which shows chapter pages in a vertically scrolling list or
 * a one-page-at-a-time pager and swaps between them by reading mode and orientation. A
 * ReadContract presenter owns the reading state (chapter list, visible page, indices, quality,
 * colour type) and calls back into this activity's View methods to hand over page lists, scroll,
 * show menus or switch mode. Scroll and page-change listeners write the visible page back into the
 * presenter, mark chapters read, save history and ask for the neighbouring chapter when the reader
 * nears either end. A changed orientation recreates the activity; the page list and position are
 * saved and rebuilt from the saved-state bundle. Adapter callbacks and onActivityResult drive
 * purchase, login, ticket, ad and bullet-comment flows, and the page list is refreshed when the
 * user returns.
 */
package com.midafen.google.business.read;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.midafen.google.BaseConfig;
import com.midafen.google.MainActivity;
import com.midafen.google.bean.Bean;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.HistoryComicBean;
import com.midafen.google.business.FeedbackActivity;
import com.midafen.google.business.ad.mvp.ReadAdModel;
import com.midafen.google.business.ad.mvp.ReadAdPresenter;
import com.midafen.google.business.ad.mvp.ReadAdView;
import com.midafen.google.business.cache.StartCacheActivity;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.HistoryListFragment;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.pay.ChargeMoneyActivity;
import com.midafen.google.business.pay.ChargeVipActivity;
import com.midafen.google.business.read.adapter.ReadAdapter;
import com.midafen.google.business.read.adapter.ReadPageAdapter;
import com.midafen.google.business.read.adapter.ReadReelAdapter;
import com.midafen.google.business.read.danmaku.DanmakuContract;
import com.midafen.google.business.read.danmaku.DanmakuModel;
import com.midafen.google.business.read.danmaku.DanmakuPresenter;
import com.midafen.google.business.read.views.ReadBrightSettingView;
import com.midafen.google.business.read.views.ReadFooterView;
import com.midafen.google.business.read.views.ReadSettingView;
import com.midafen.google.business.read.views.ReadStatusView;
import com.midafen.google.business.read.views.ReadTitleView;
import com.midafen.google.business.record.RecordHelper;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.SettingActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.task.MyTaskCenterActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.google.common.views.ReadDirectoryPopupWindow;
import com.midafen.google.common.views.ReadSeekBar;
import com.midafen.google.common.views.ReadSetPopupWindow;
import com.midafen.google.common.views.ReadTitleMorePopupWindow;
import com.midafen.google.common.views.ScaleRecyclerView;
import com.midafen.google.data.CnZz;
import com.midafen.novel.present.TaskPresenter;
import com.velneren.RoundBackgroundColorSpan;
import com.velneren.SelectPopupWindow;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pulltorefresh.refresh.PageRecyclerView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the view side of the reading, bullet-comment, favourite, quality-dialog and ad
 * contracts, so several presenters can drive this one screen through its interface methods.
 */
public class ReadActivity extends BaseRxActivity implements ReadContract.View, DanmakuContract.View,
        ReadOtherContract.View, View.OnClickListener, ReadQualityDialogFragment.Callback, ReadAdView {
    /**
     * Intent extra keys read in onCreate; the public ones are also used by callers and in the
     * result that onBackPressed returns.
     */
    private static final String EXTRA_COMIC = "extra_comic";
    private static final String EXTRA_CHAPTER_LIST = "extra_chapter_list";
    private static final String EXTRA_CHAPTER_ID = "extra_chapter_id";
    private static final String EXTRA_LAST_PAGE_ID = "extra_last_page_id";
    private static final String EXTRA_RECOMMEND_COMIC_LIST = "extra_recommend_list";
    public static final String EXTRA_AUTO_BUY = "extra_auto_buy";
    public static final String EXTRA_LAST_READ_CHAPTER = "extra_last_read_chapter";
    public static final String EXTRA_FAVORITE = "extra_favorite";
    public static final String EXTRA_CHAPTER_CHANGE_STATUS = "extra_chapter_change_status";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The task-centre (16)
     * and bullet-comment login (111) requests use literal values instead of these constants.
     */
    private static final int REQUEST_CODE_SETTING = 101;
    /**
     * Keys for the saved-state bundle. They are written only when the orientation changed or the
     * screen is in landscape, and onCreate uses KEY_READ_DATA to tell a restore from a fresh
     * start.
     */
    private static final String KEY_READ_DATA = "key_read_data";
    private static final String KEY_READ_POSITION = "key_read_position";
    private static final String KEY_READ_PAGE_DATA = "key_read_page_data";
    private static final String KEY_OTHER_DATA = "key_other_data";
    private static final String KEY_IS_USER_CHANGE = "110";
    private static final int REQUEST_LOGIN_FOR_FAVORITE = 102;
    private static final int REQUEST_LOGIN_FOR_FEE = 103;
    private static final int REQUEST_BUY_VIP = 104;
    private static final int REQUEST_CHARGE = 105;
    private static final int REQUEST_PURIFY = 32;

    /**
     * The chapter list passes from genIntent to onCreate through this static field, not through
     * the intent. onCreate reads it only when EXTRA_CHAPTER_LIST is true, and it keeps the last
     * list handed over until the next genIntent call replaces it.
     */
    private static List<ChapterInfo> CHAPTER_INFO_LIST;
    Dialog dialog;
    /**
     * Assigned when the bullet-comment popup opens; the reel scroll listener clears its text
     * whenever the current page changes.
     */
    private EditText danmakuInputEdit;
    /**
     * Whether the bottom setting bar is in its shown position. It starts true; the slide-out
     * animator started during initView sets it false when it ends, and showMenu picks which
     * animator to run from it.
     */
    private boolean buttomIsShow = true;
    private String mChapterId;
    private View contentView;
    private View loadingView;
    private ReadTitleView readTitleView;
    private ReadSettingView readSettingView;
    private ScaleRecyclerView scaleRecyclerView;
    private PageRecyclerView pageRecyclerView;
    private ReadSeekBar readProgressSeekBar;
    /**
     * True while the progress bar's slide-out animation runs, so showMenu does not restart it.
     */
    private boolean progressIsOutAnima;
    private View brightOnOff;
    private ReadBrightSettingView readBrightSettingView;
    private ComicBean comicBean;
    private ReadContract.Presenter presenter;
    /**
     * showInAnim and showOutAnim are true while the title slides in or out, and showMenu skips a
     * new request in the same direction until the running one ends.
     */
    private boolean showInAnim;
    private boolean showOutAnim;
    private Animation mAnimSlideInBottom;
    private Animation mAnimSlideOutBottom;
    private Animation mAnimSlideOutTop;
    private Animation mAnimSlideInTop;
    private SelectPopupWindow popWiw;
    private ReadStatusView readStatusView;
    private View reelHeaderView;
    private View pagerHeaderView;
    private ReadFooterView reelFooterView;
    private ReadFooterView pagerFooterView;
    private String Tag = "readactivityscroll";
    /**
     * Last value passed to showMenu, reported to the presenter through isShowMenu.
     */
    private boolean isShowMenu;
    private RecordHelper recordHelper;
    private DanmakuContract.Presenter danmakuPresenter;
    private ReadOtherContract.Presenter otherPresenter;
    /**
     * Current connection type from NetworkUtils. The code treats 0 as no network: the receiver
     * skips reloading then, and sending a bullet comment is refused.
     */
    private int networkType;
    /**
     * Set once the delayed first bullet-comment refresh has run, so later page-list rebuilds do
     * not schedule it again.
     */
    private boolean danmkuIsInit = false;
    /**
     * Callback given to both adapters in updatePageList. It turns buy, charge, ticket, ad and
     * feedback taps inside pages into presenter calls or into screens started for a result.
     */
    private ReadAdapter.Callback feeCallback = new ReadAdapter.Callback() {

        @Override
        public void toBuyVip() {
            Intent intent = new Intent(ReadActivity.this, ChargeVipActivity.class);
            startActivityForResult(intent, REQUEST_BUY_VIP);
        }

        @Override
        public void toCharge() {
            // The balance before charging is stored so the REQUEST_CHARGE result redraws pages
            // only if the gold amount changed.
            currentBalance = UserManager.getInstance().getFundInfo().getGold();
            startActivityForResult(new Intent(ReadActivity.this, ChargeMoneyActivity.class), REQUEST_CHARGE);
        }

        @Override
        public void toBuy(boolean isAutoBuy, int buyType, ChapterPage chapterPage, int price) {
            // The presenter gets the chapter index of the tapped page, not the page itself.
            presenter.clickBuyChapter(isAutoBuy, buyType, chapterPage.getChapterIndex(), price);
        }

        @Override
        public void feedbackPageLoadError(ChapterPage page) {
            goToFeedBack(String.format(
                    getString(com.midafen.novel.R.string.mkz_pic_load_fail),
                    page.getChapterIndex(),
                    page.getPageIndex()));
        }

        @Override
        public void feedbackChapterLoadError(int chapterIndex) {
            goToFeedBack(String.format(getString(com.midafen.novel.R.string.mkz_chapter_load_fail), chapterIndex));
        }

        @Override
        public void reloadChapter(int chapterIndex) {
            // A chapter after the first loaded index is reloaded as the next chapter; any other
            // index, including the first itself, is reloaded as the previous one.
            if (chapterIndex > presenter.getData().firstIndex) {
                presenter.reloadNextChapter();
            } else {
                presenter.reloadPreChapter();
            }
        }

        @Override
        public int getNetworkType() {
            return networkType;
        }

        @Override
        public void userReadTicket(ChapterPage chapterPage, int count) {
            presenter.useReadTicket(chapterPage, count);
        }

        @Override
        public void getReadTicket(ChapterPage chapterPage) {
            // Logged-in users go to the task centre with request code 16, and on return
            // onActivityResult drops the chapter list and loads the first data again. Otherwise
            // the page is kept so its chapter can be refreshed after login.
            if (UserManager.isLogin()) {
                Intent intent = new Intent(ReadActivity.this, MyTaskCenterActivity.class);
                startActivityForResult(intent, 16);
            } else {
                currentLoginFeeChapterPage = chapterPage;
                startActivityForResult(new Intent(ReadActivity.this, LoginActivity.class), REQUEST_LOGIN_FOR_FEE);
            }
        }

        @Override
        public void viewAd(int index, ChapterPage page) {
            // Without a network the ad is not requested; a toast is shown and nothing else
            // changes.
            if (!NetworkUtils.isNetworkAvailable(ReadActivity.this)) {
                showToast(getResources().getString(com.caldatec.google.R.string.no_available_network_prompt_toast));
                return;
            }
            // The ext payload carries user, app and chapter identifiers as JSON text. A
            // JSONException is only printed, so whatever fields went in before it are still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", UserManager.getInstance().getUid());
                jsonObject.put("app_id", "104");
                jsonObject.put("app_version", BaseConfig.versionName);
                jsonObject.put("comic_id", comicBean.getComicId());
                jsonObject.put("chapter_id", page.getChapterId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String ext = jsonObject.toString();
            // isAdFinish stops the reel list from loading the next chapter while the ad plays;
            // onResume sets it false again.
            isAdFinish = true;
            readAdPresenter.loadAd(ext, index, page);
        }

        @Override
        public void adFailed(int index) {
            removeItemByIndex(index);
        }

        @Override
        public void toUserPurifyTicket(ChapterPage chapterPage, int position) {
            if (UserManager.isLogin()) {
                // indexOf returns -1 when the page is not in the current adapter's data; that
                // index goes straight to removeItemByIndex.
                int index = getCurrentAdapter().getData().indexOf(chapterPage);
                removeItemByIndex(index);
                // isClickAdClose makes scrollToNextPage ignore requests for 500 ms.
                // interval(...).take(1) emits once after that delay, and the flag is cleared on
                // the main thread.
                isClickAdClose = true;
                Observable.interval(500, TimeUnit.MILLISECONDS)
                        .take(1)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSuscribe<Long>() {
                            @Override
                            protected void onSuccess(Long aLong) {
                                isClickAdClose = false;
                            }
                        });
            } else {
                // Unlike getReadTicket, this path does not keep the page, so the
                // REQUEST_LOGIN_FOR_FEE result has no chapter to refresh.
                startActivityForResult(new Intent(ReadActivity.this, LoginActivity.class), REQUEST_LOGIN_FOR_FEE);
            }
        }
    };
    private long currentBalance;
    /**
     * Page whose chapter is refreshed after a login started from a fee page or the bullet-comment
     * button. It is cleared once used.
     */
    private ChapterPage currentLoginFeeChapterPage;
    private ReadSettingView readSettingViewLandscape;
    /**
     * Set by changeOrientation just before the activity is recreated; onSaveInstanceState writes
     * the reading state only when it is true or the screen is in landscape, then resets it.
     */
    private boolean hasChangeOrientation;//是否已改变屏幕方向
    private View guideHorizontalView;
    private View guideVerticalReelView;
    private View guideVerticalPageView;
    private ReadPageAdapter readPageAdapter;
    private ReadReelAdapter readReelAdapter;
    private ReadDirectoryPopupWindow readDirectoryPopupWindow;
    private boolean isPauseForUser;
    private View errorView;
    /**
     * True when the user, not a restore, asked for the orientation change; it is saved across the
     * recreate so initGuideView shows the matching guide once.
     */
    private boolean userChangeOrientation = false;
    private ReadSetPopupWindow readSetPopupWindow;
    /**
     * Page list and adapter position captured by changeOrientation for the next saved-state
     * bundle.
     */
    private List<ChapterPage> saveData;
    private int savePosition;
    private TaskPresenter taskPresenter;
    private ReadAdPresenter readAdPresenter;
    /**
     * Pager position reported by the last onPageChanged; the pager's tap handler reads its view
     * type.
     */
    private int currentPositon = 0;//翻页模式下当前显示的位置
    boolean isAdFinish;
    private Subscription mTimer;
    /**
     * Makes the menu show once automatically after the first page list appears, either from
     * updatePageList or from the bottom bar's first slide-out.
     */
    private boolean isFirstLoad = false;
    private boolean isClickAdClose = false;

    /**
     * Builds an intent that opens the reader at the presenter's default starting chapter.
     */
    public static Intent genIntent(Context context, ComicBean comic, boolean isAutoBuy) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_COMIC, comic);
        intent.putExtra(EXTRA_AUTO_BUY, isAutoBuy);
        return intent;
    }

    /**
     * Builds an intent that opens a given chapter and, through EXTRA_LAST_PAGE_ID, a last-read
     * page.
     */
    public static Intent genIntent(Context context, ComicBean comic, String chapterId, String pageId, boolean autoBuy) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_COMIC, comic);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_LAST_PAGE_ID, pageId);
        intent.putExtra(EXTRA_AUTO_BUY, autoBuy);
        return intent;
    }

    /**
     * Builds the full intent. The chapter list goes into the static CHAPTER_INFO_LIST and only a
     * boolean flag goes into the intent. The recommend list is cast to Serializable, so the list
     * passed must be a serializable implementation.
     */
    public static Intent genIntent(Context context, ComicBean comic, boolean hasChapterList,
                                   List<ChapterInfo> chapterInfolist, String chapterId, String pageId,
                                   List<ComicBean> recommendList,
                                   boolean isAutoBuy) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_COMIC, comic);
        intent.putExtra(EXTRA_CHAPTER_LIST, hasChapterList);
        ReadActivity.CHAPTER_INFO_LIST = chapterInfolist;
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_LAST_PAGE_ID, pageId);
        if (recommendList != null) {
            intent.putExtra(EXTRA_RECOMMEND_COMIC_LIST, (Serializable) recommendList);
        }
        intent.putExtra(EXTRA_AUTO_BUY, isAutoBuy);
        return intent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch records the time in the task presenter before normal dispatch; the history
        // upload later sends the presenter's current user time.
        taskPresenter.setActivityTime(System.currentTimeMillis());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the reader. It resolves the comic, creates the presenters (from saved state or from
     * the intent and stored settings), builds the views, and then loads or restores the page list.
     * The views must exist before updatePageList, because the adapters get the header and footer
     * views made in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.d("DataOpt", "onCreate");
        setContentView(com.caldatec.google.R.layout.mkz_activity_read);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        comicBean = (ComicBean) intent.getSerializableExtra(EXTRA_COMIC);
        // A deep-link URI can stand in for the extras: its "id" query parameter gives the comic,
        // and without one the activity finishes at once.
        Uri uri = intent.getData();
        if (comicBean == null) {
            String comicId = "";
            if (uri != null) {
                comicId = uri.getQueryParameter("id");
            }

            if (TextUtils.isEmpty(comicId)) {//漫画ID为空，直接关闭
                finish();
                return;
            }
            comicBean = new ComicBean();
            comicBean.setComicId(comicId);

        }
        // The record helper gets the comic now and each visible page later through onPageChanged.
        recordHelper = new RecordHelper(this, comicBean);
        CnZz.sComicName = comicBean.getComicName();
        CnZz.sComicId = comicBean.getComicId();
        CnZz.clearCache();
        recordDetail();
        isDestroyed = false;
        // Starts the one-time automatic menu reveal described at the field.
        isFirstLoad = true;
        taskPresenter = new TaskPresenter(false);
        //进入阅读器时，加载广告接口数据
        readAdPresenter = new ReadAdPresenter(new ReadAdModel(ReadActivity.this, BaseAdModel.COMIC_READ), this, BaseAdModel.COMIC_READ);
        // Asks for ad task info as soon as the reader opens, before any pages load.
        readAdPresenter.getAdTaskInfo(true);
        // Restore path, reached only when the last saved state came from onSaveInstanceState's
        // orientation or landscape branch. The presenter is rebuilt from the saved
        // ReadPresenterData, starting from its firstChapterId.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_READ_DATA)) {
            ReadPresenterData data = (ReadPresenterData) savedInstanceState.getSerializable(KEY_READ_DATA);
            userChangeOrientation = savedInstanceState.getBoolean(KEY_IS_USER_CHANGE, false);
            presenter = new ReadPresenter(new ReadModel(this, comicBean.getComicId()), this, data, data.firstChapterId);
            danmakuPresenter = new DanmakuPresenter(new DanmakuModel(this, comicBean.getComicId()), this, data, data.firstChapterId);
            presenter.setDanmakuPresenter(danmakuPresenter);
            initView(savedInstanceState);
            mChapterId = data.firstChapterId;
            //恢复界面
            int currentPosition = savedInstanceState.getInt(KEY_READ_POSITION);
            Ln.d("DataOpt", "当前postition=" + currentPosition);
            // An empty or missing saved page list falls back to loading from the presenter;
            // otherwise the adapter is rebuilt at once at the saved position without a new
            // request.
            List<ChapterPage> pageList = (List<ChapterPage>) savedInstanceState.getSerializable(KEY_READ_PAGE_DATA);
            if (CollectionUtils.isEmpty(pageList)) {
                presenter.loadFirstData();
            } else {
                updatePageList(pageList, currentPosition);

            }
            // Restores the favourite state, then re-checks it through initFavoriteStatus.
            ReadOtherData otherData = (ReadOtherData) savedInstanceState.getSerializable(KEY_OTHER_DATA);
            otherPresenter = new ReadOtherPresenter(this, new ReadOtherModel(this, comicBean.getComicId()), otherData);
            otherPresenter.initFavoriteStatus();
        } else {
            // Returns early if this instance already has a chapter id.
            if (StringUtils.isNotEmpty(mChapterId)) return;
            // The start chapter comes from the intent extra, or for a deep link from the URI query
            // parameter whose name is EXTRA_CHAPTER_ID's value.
            if (uri == null) {
                mChapterId = intent.getStringExtra(EXTRA_CHAPTER_ID);
            } else {
                mChapterId = uri.getQueryParameter(EXTRA_CHAPTER_ID);
            }
            List<ChapterInfo> chapterInfoList = null;
            if (intent.hasExtra(EXTRA_CHAPTER_LIST) && intent.getBooleanExtra(EXTRA_CHAPTER_LIST, false)) {
                chapterInfoList = CHAPTER_INFO_LIST;
            }
            List<ComicBean> recommendList = null;
            if (intent.hasExtra(EXTRA_RECOMMEND_COMIC_LIST)) {
                recommendList = (List<ComicBean>) intent.getSerializableExtra(EXTRA_RECOMMEND_COMIC_LIST);
            }
            // Stored settings fill the presenter data for a fresh start: quality name,
            // orientation, auto-buy flag and the page to resume at.
            boolean isReelMode = ReadSettingStore.isReelMode(this);
            boolean canShowPage = comicBean.canShowPage();
            ReadPresenterData data = new ReadPresenterData();
            data.comicId = comicBean.getComicId();
            data.quality = ReadSettingStore.getReadQuality(this).getName();
            data.canShowPage = canShowPage;
            data.comicBean = comicBean;
            // Reel mode is forced when the comic cannot be shown page by page. For example,
            // canShowPage false and a stored pager preference gives reel mode; canShowPage true
            // keeps whatever is stored.
            data.isReelMode = !canShowPage && !isReelMode ? true : isReelMode;
            data.orientation = ReadSettingStore.getOrientation(this);
            // The stored orientation is applied before any view is set up, so the layout is built
            // in the target orientation.
            setRequestedOrientation(data.orientation);
            data.isAutoBuy = intent.getBooleanExtra(EXTRA_AUTO_BUY, false);
            data.lastReadPageId = intent.getStringExtra(EXTRA_LAST_PAGE_ID);
            if (chapterInfoList == null) {
                // Without a passed chapter list the presenter works from the chapter id alone;
                // with one it also gets the recommend list.
                presenter = new ReadPresenter(new ReadModel(this, comicBean.getComicId()), this, data, mChapterId);
            } else {
                presenter = new ReadPresenter(new ReadModel(this, comicBean.getComicId()), this, data, chapterInfoList,
                        mChapterId, recommendList);
            }
            danmakuPresenter = new DanmakuPresenter(new DanmakuModel(this, comicBean.getComicId()), this, data, mChapterId);
            initView(savedInstanceState);
            // The bullet-comment presenter is attached before loadFirstData, so the adapters built
            // from the first page list can reach it.
            presenter.setDanmakuPresenter(danmakuPresenter);
            presenter.loadFirstData();
            ReadOtherData otherData = new ReadOtherData();
            // Favourite status becomes 0 when the caller gave no EXTRA_FAVORITE, 1 for true and 2
            // for false. A 0 makes the login results call initFavoriteStatus again.
            int favoriteId = 0;
            if (intent.hasExtra(EXTRA_FAVORITE)) {
                favoriteId = intent.getBooleanExtra(EXTRA_FAVORITE, false) ? 1 : 2;
            }
            otherData.favoriteStatus = favoriteId;
            otherPresenter = new ReadOtherPresenter(this, new ReadOtherModel(this, comicBean.getComicId()), otherData);
            otherPresenter.initFavoriteStatus();
        }
        // Runs on both the restore and the fresh-start path.
        presenter.getReadBottomAdvert();
        findViewById(com.velneren.R.id.btn_progress_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(com.velneren.R.id.btn_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts tracking connectivity; networkType is read by the fee callback and by
        // bullet-comment sending.
        initNetStatus();
        // Built last because it reads the presenter's page-mode support, reel mode and
        // orientation.
        readSetPopupWindow = new ReadSetPopupWindow(this, presenter.getData().canShowPage, presenter.isReelMode(), presenter.isPortrait(), this);
    }

    public void savePagePosition() {
        // Writes the id of the first visible page back into this activity's own intent under
        // EXTRA_LAST_PAGE_ID.
        getIntent().putExtra(EXTRA_LAST_PAGE_ID, presenter.getShowFirstPage().getPageId());
    }


    /**
     * Builds a bundle with the same rules as the framework override below and returns it; it is
     * empty unless the orientation changed or the screen is in landscape.
     */
    public Bundle onSaveInstanceState() {
        Bundle outState = new Bundle();

        if (hasChangeOrientation || !presenter.isPortrait()) {
            hasChangeOrientation = false;
            if (CollectionUtils.isEmpty(saveData) && getCurrentAdapter() != null) {
                saveData = getCurrentPageData();
            }
            outState.putSerializable(KEY_READ_DATA, presenter.getData());
            outState.putInt(KEY_READ_POSITION, savePosition);
            outState.putBoolean(KEY_IS_USER_CHANGE, userChangeOrientation);
            outState.putSerializable(KEY_READ_PAGE_DATA, (Serializable) saveData);
            outState.putSerializable(KEY_OTHER_DATA, otherPresenter.getReadOtherData());

        }
        return outState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Ln.d("DataOpt", "onSaveInstanceState:hasChangeOrientation=" + hasChangeOrientation + "savePosition=" + savePosition);
        if (hasChangeOrientation || !presenter.isPortrait()) {
            hasChangeOrientation = false;
            if (CollectionUtils.isEmpty(saveData) && getCurrentAdapter() != null) {
                saveData = getCurrentPageData();
            }
            outState.putSerializable(KEY_READ_DATA, presenter.getData());
            outState.putInt(KEY_READ_POSITION, savePosition);
            outState.putBoolean(KEY_IS_USER_CHANGE, userChangeOrientation);
            outState.putSerializable(KEY_READ_PAGE_DATA, (Serializable) saveData);
            outState.putSerializable(KEY_OTHER_DATA, otherPresenter.getReadOtherData());

        }
    }

    private void initNetStatus() {
        // On each connectivity change the type is recorded. When it is not 0, failed items in the
        // current adapter are retried and the next content is preloaded.
        netWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int netWorkType = NetworkUtils.getNetType(context);
                networkType = netWorkType;
                if (netWorkType != 0) {
                    //有网络时，重新加载失败的内容并预加载
                    if (getCurrentAdapter() != null) {
                        getCurrentAdapter().autoLoadFailure();
                    }
                    presenter.preLoadNext();
                }
            }
        };
        registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The flag lets onDestroy unregister only a receiver that was registered.
        netWorkReceiverRegisterFlag = true;
        // Seeds the network type, because the receiver only updates it on a change.
        networkType = NetworkUtils.getNetType(this);
    }

    private boolean netWorkReceiverRegisterFlag;

    /**
     * Returns at once when no comic is set.
     */
    private void recordDetail() {
        if (comicBean == null) {
            return;
        }
    }


    private List<ChapterPage> getCurrentPageData() {
        // Returns the live data list of the adapter for the current mode; it must only be called
        // once an adapter exists.
        return getCurrentAdapter().getData();
    }

    private int getCurrentPosition() {
        // Adds 1 to the first visible page's index in the data, because adapter position 0 is the
        // leading header item. A page not found in the data gives 0.
        return getCurrentAdapter().getData().indexOf(presenter.getShowFirstPage()) + 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volume paging is on, volume down asks the presenter for the next page and volume up
        // for the previous one. Returning true consumes the key, so the volume does not change.
        if (ReadSettingStore.canUseVolumePage(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                presenter.clickVolume(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                presenter.clickVolume(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up events are consumed too, so the system does not act on the release
        // either.
        if (ReadSettingStore.canUseVolumePage(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the settings screen: re-applies the bottom status bar setting, switches
        // reading mode only if the stored mode differs from what is shown, and changes quality
        // only if the stored name differs from the presenter's.
        if (requestCode == REQUEST_CODE_SETTING) {
            if (resultCode == RESULT_OK) {//拿到模式切换,判断状态栏是否显示
                boolean isReelModeAndSettingActivity = ReadSettingStore.isReelMode(this);
                if (ReadSettingStore.isShowBottomTip(this)) {
                    presenter.getData().showSettingStatus = true;
                    readStatusView.setVisibility(View.VISIBLE);
                } else {
                    presenter.getData().showSettingStatus = false;
                    readStatusView.setVisibility(View.GONE);
                }
                if (isShowReadReelMode() != isReelModeAndSettingActivity) {
                    // The mode switch gets the current data and adapter position so the presenter
                    // can rebuild the list at the same page.
                    presenter.changeReadMode(isReelModeAndSettingActivity, getCurrentPageData(), getCurrentPosition());
                }

                String quality = ReadSettingStore.getReadQuality(this).getName();
                if (!quality.equals(presenter.getData().quality)) {
                    getCurrentShowSettingView().updateQuality(quality);
                    presenter.changeQuality(quality);
                }

            }
        } else if (requestCode == REQUEST_LOGIN_FOR_FAVORITE) {
            // Only result code 32 from the login screen is acted on: the comic is made a favourite
            // and the presenter refreshes with chapter index -1.
            if (resultCode == 32) {
                otherPresenter.changeFavoriteStatus(true);
                presenter.updateInfoWhenAfterLogin(-1);
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_FEE) {
            if (resultCode == 32) {
                // Favourite status 0 means it was never known, so it is fetched again now that a
                // user is logged in.
                if (UserManager.isLogin() && otherPresenter != null
                        && otherPresenter.getReadOtherData() != null
                        && otherPresenter.getReadOtherData().favoriteStatus == 0) {
                    otherPresenter.initFavoriteStatus();
                }
                // Refreshes the chapter of the fee page that started the login, then forgets that
                // page.
                if (currentLoginFeeChapterPage != null) {
                    presenter.updateInfoWhenAfterLogin(currentLoginFeeChapterPage.getChapterIndex());
                    currentLoginFeeChapterPage = null;
                }
            }
        } else if (requestCode == REQUEST_BUY_VIP) {
            //判断vip状态，设置刷新
            if (UserManager.getInstance().isVip()) {
                if (getCurrentAdapter() != null) {
                    getCurrentAdapter().notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CHARGE) {
            //充值页面，返回刷新余额
            if (UserManager.getInstance().getFundInfo() != null && getCurrentAdapter() != null) {
                long coin = UserManager.getInstance().getFundInfo().getGold();
                if (coin != currentBalance) {
                    currentBalance = coin;
                    getCurrentAdapter().notifyDataSetChanged();
                }
            }
        } else if (requestCode == 16) {
            //阅读器跳转到任务中心，返回刷新
            presenter.getData().chapterInfoList = null;
            presenter.loadFirstData();
        } else if (requestCode == 111) {
            // Return from the login started by sendDanmaku. The chapter to refresh is the
            // remembered page's chapter, or else the chapter of the item at the current adapter
            // position.
            if (resultCode == 32) {
                if (UserManager.isLogin() && otherPresenter != null
                        && otherPresenter.getReadOtherData() != null
                        && otherPresenter.getReadOtherData().favoriteStatus == 0) {
                    otherPresenter.initFavoriteStatus();
                }
                int chapterIndex = -1;
                if (currentLoginFeeChapterPage == null) {
                    if (getCurrentPosition() >= 0) {
                        chapterIndex = getCurrentAdapter().getItem(getCurrentPosition()).getChapterIndex();
                    } else {
                        getCurrentAdapter().notifyDataSetChanged();
                    }
                } else {
                    chapterIndex = currentLoginFeeChapterPage.getChapterIndex();
                    currentLoginFeeChapterPage = null;
                }
                presenter.updateInfoWhenAfterLogin(chapterIndex);
            }
        }


    }


    /**
     * Finds the views, builds both list views and shows only the one for the current mode, then
     * sets up gestures, title, menus, animations, footers, brightness and guides.
     * initMenuSettingView must run before initMenuAnimation, because it creates
     * mAnimatorOutBottom, whose duration and listener the latter sets.
     */
    private void initView(Bundle saveInstanceState) {
        loadingView = findViewById(com.caldatec.google.R.id.progress);
        contentView = findViewById(com.github.R.id.content);
        errorView = findViewById(com.caldatec.google.R.id.error);
        brightOnOff = findViewById(com.caldatec.google.R.id.bright_on_off);
        readStatusView = (ReadStatusView) findViewById(com.caldatec.google.R.id.read_status);
        readTitleView = (ReadTitleView) findViewById(com.caldatec.google.R.id.read_title);
        readSettingView = (ReadSettingView) findViewById(com.caldatec.google.R.id.read_setting);
        readProgressSeekBar = (ReadSeekBar) findViewById(com.caldatec.google.R.id.read_buttom_progress_seek_bar);
        readSettingViewLandscape = (ReadSettingView) findViewById(com.caldatec.google.R.id.read_setting_landscape);//横竖屏弹出框不同。
        readBrightSettingView = (ReadBrightSettingView) findViewById(com.caldatec.google.R.id.bright_setting_view);

        initScaleRecyclerView();
        initPageRecyclerView();
        if (isShowReadReelMode()) {
            scaleRecyclerView.setVisibility(View.VISIBLE);
            pageRecyclerView.setVisibility(View.GONE);
        } else {
            scaleRecyclerView.setVisibility(View.GONE);
            pageRecyclerView.setVisibility(View.VISIBLE);
        }

        initGestureListener();
        initTitleView();
        initMenuSettingView();
        initMenuAnimation();
        initFooterView();
        initBrightSettingView();
        initGuideView(saveInstanceState);
        // The header views are inflated without a parent, so their layout params are set here; the
        // page header fills the pager page, the reel header only wraps its content.
        reelHeaderView = LayoutInflater.from(this).inflate(com.caldatec.google.R.layout.mkz_layout_read_reel_header_loading, null);
        reelHeaderView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pagerHeaderView = LayoutInflater.from(this).inflate(com.caldatec.google.R.layout.mkz_layout_read_page_header_loading, null);
        pagerHeaderView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The chapter directory popup gets the presenter so a chosen chapter can be loaded through
        // it.
        readDirectoryPopupWindow = new ReadDirectoryPopupWindow(ReadActivity.this, presenter, comicBean);
        // Tapping the error view retries loading through onClick.
        errorView.setOnClickListener(this);
    }

    private void initScaleRecyclerView() {
        scaleRecyclerView = (ScaleRecyclerView) contentView.findViewById(com.caldatec.google.R.id.scale_recycler);
        ((SimpleItemAnimator) scaleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        final Handler handler = new Handler();
        scaleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Vertical scroll summed since the last drag started; when the list goes idle its sign
            // gives the direction.
            private int distanceY = 0;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the menu.
                showMenu(false);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    distanceY = 0;//开始拖动时重置
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // While an ad runs, idle handling is skipped, so nothing loads and the stored
                    // first/last indices are not updated.
                    if (isAdFinish) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int currentLast = linearLayoutManager.findLastVisibleItemPosition();
                    int currentFirst = linearLayoutManager.findFirstVisibleItemPosition();
                    Ln.d("currentFirst=" + currentFirst + "   currentLast=" + currentLast);
                    // Scrolled down: preload, and within 5 items of the end load the next chapter
                    // unless its last load failed. For example, with 120 items and last visible
                    // 116, 116 + 5 >= 120 triggers it.
                    if (distanceY > 0) {
                        //加载下一页
                        presenter.preLoadNext();
                        if (currentLast + 5 >= readReelAdapter.getItemCount()) {//距离末尾不足5个item
                            if (presenter.canLoadNext()) {
                                if (!presenter.getData().isNextChapterLoadFail) {
                                    presenter.loadNextChapter(true);
                                }
                            } else {
                                presenter.showNoMorePage();
                            }
                        }
                        // Bullet comments are refreshed only when the last visible item moved past
                        // the one stored at the previous idle.
                        if (currentLast > presenter.getData().currentLastIndex) {
                            //最后一个可见项变化时才刷新弹幕
                            refreshDanmakuView("mkz_last");
                        }
                    } else if (distanceY < 0) {
                        //加载上一页
                        presenter.preLoadPre();
                        // Scrolling up refreshes bullet comments only when the first visible item
                        // moved before the stored one.
                        if (currentFirst < presenter.getData().currentFirstIndex) {
                            //第一个可见项变化时才刷新弹幕
                            refreshDanmakuView("mkz_first");
                        }
                    } else {
                        //已到顶部
                        if (!scaleRecyclerView.canScrollVertically(-1)) {
                            // No net movement and the list cannot scroll up: it is at the top, so
                            // the previous chapter is reloaded or the no-more header is shown.
                            if (presenter.canLoadPre()) {
                                presenter.reloadPreChapter();
                            } else {
                                presenter.showNoPreMorePage();
                            }
                        } //已到底部
                        // The same check at the bottom reloads the next chapter or shows the
                        // no-more footer.
                        if (!scaleRecyclerView.canScrollVertically(1)) {
                            if (presenter.canLoadNext()) {
                                presenter.reloadNextChapter();
                            } else {
                                presenter.showNoMorePage();
                            }
                        }
                    }
                    // Stores the visible range for the comparisons at the next idle.
                    presenter.getData().currentFirstIndex = currentFirst;
                    presenter.getData().currentLastIndex = currentLast;
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds each scroll delta to the direction total read when the list goes idle.
                distanceY += dy;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Scroll events can arrive before updatePageList has created the reel adapter.
                if (readReelAdapter == null) return;
                // Same 5-item rule as at idle, checked on every scroll step so loading starts
                // before the end is reached.
                if (lastVisibleItem + 5 >= readReelAdapter.getItemCount()) {
                    //距离末尾不足5个item
                    if (presenter.canLoadNext()) {
                        if (!presenter.getData().isNextChapterLoadFail) {
                            //广告播放中不加载下一话
                            if (isAdFinish) return;
                            // The adapter is changed through a post so the change happens after
                            // this scroll callback returns; RecyclerView rejects adapter updates
                            // made during scroll callbacks.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.loadNextChapter(true);
                                }
                            });
                        }
                    } else {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.showNoMorePage();
                            }
                        });
                    }
                }

                // first is the first visible position, partly shown; firstComplete is the first
                // fully visible one.
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                int firstComplete = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (presenter.canLoadPre()) {
                    //到达顶部,第一个完整可见项是加载更多布局
                    if (firstComplete == 0 && !presenter.getData().isPreChapterLoadFail) {
                        // Position 0 fully visible means the leading header is on screen. The
                        // previous chapter is loaded, and the status bar is set from position 1,
                        // the first real page.
                        setReadStatusView(first + 1);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadPreChapter(true);
                            }
                        });
                    } else {
                        // With the header only partly visible, position 1 stands in for it, so the
                        // status bar always describes a page.
                        if (first == 0) {
                            first = first + 1;
                        }
                        setReadStatusView(first);
                    }
                } else {
                    if (first == 0) {
                        setReadStatusView(1);
                    } else {
                        setReadStatusView(first);
                    }
                    // With no previous chapter, reaching the first page shows the no-more header.
                    if (first == 1) {
                        presenter.showNoPreMorePage();
                    }
                }

                if (readStatusView == null) return;
                // Positions whose view type is 100 or 101 are not tracked as the current page.
                if (readReelAdapter.getItemViewType(first) == 100 ||
                        readReelAdapter.getItemViewType(first) == 101) {
                    return;
                }
                if (first != lastVisibleItem) {
                    //取屏幕中线所在的item，找不到时为0
                    int midPhoneY = presenter.getPhoneHeight() / 2;
                    // When several items are visible, the current one is the item crossing the
                    // screen's vertical middle. For example, with a 2000 px screen the middle is
                    // 1000, and an item spanning 800 to 1600 px is chosen. If none crosses it,
                    // position 0 is kept and the update below is skipped.
                    int centerPosition = 0;
                    for (int i = first; i <= lastVisibleItem; i++) {
                        View item = linearLayoutManager.findViewByPosition(i);
                        float start = item.getY();
                        float end = start + item.getHeight();
                        if (start <= midPhoneY && end > midPhoneY) {
                            centerPosition = i;
                            break;
                        }
                    }
                    first = centerPosition;
                }
                if (presenter.getData().currentIndex != first) {
                    //切换页面时清空弹幕输入
                    if (danmakuInputEdit != null) {
                        // Clears a half-typed bullet comment when the current page changes, since
                        // it was meant for the previous page.
                        danmakuInputEdit.setText("");
                    }
                }
                presenter.getData().currentIndex = first;
                // Position 0 and the last position, the header and footer slots, never become the
                // shown page.
                if (first < readReelAdapter.getItemCount() - 1 && first != 0) {
                    final ChapterPage chapterPage = readReelAdapter.getItem(first);
                    final ChapterInfo chapterInfo = presenter.getChapterList().get(chapterPage.getChapterIndex());
                    presenter.setShowFirstPage(chapterPage);
                    // A chapter change marks the chapter read and saves history; staying within a
                    // chapter only updates the shown page.
                    if (presenter.getShowFirstChapterInfo() == null ||
                            !presenter.getShowFirstChapterInfo().getChapterId().equals(chapterInfo.getChapterId())) {
                        // Only chapters started within the last 7 days are marked read and saved.
                        // Start time is in seconds and is scaled to milliseconds, and 7 days is
                        // 604,800,000 ms. For example, a chapter started 3 days ago is marked, one
                        // started 10 days ago is not.
                        if (MkzTimeUtils.getCurrentTimeMillis() - chapterInfo.getStartTime() * 1000L < 7 * 24 * 60 * 60l * 1000) {
                            chapterInfo.setRead(true);
                            presenter.getData().hasChangeChapterList = true;
                            presenter.getChapterList().set(chapterPage.getChapterIndex(), chapterInfo);
                            ReadRecordUtils.saveCurrentReadChapter(chapterInfo, comicBean.getComicId());
                        }
                        addHistoryList();
                    }

                    presenter.setShowFirstChapterInfo(chapterInfo);
                    recordHelper.onPageChanged(chapterInfo, chapterPage);
                    // The status bar text is updated through a post, after the current scroll
                    // callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            readStatusView.updateChapterInfo(chapterInfo.getShowNumber(), chapterInfo.isSpecialChapter(),
                                    chapterPage.getTotalPageCount(), chapterPage.getPageIndex());
                        }
                    });
                }
            }
        });
    }

    public void setReadStatusView(int position) {
        // Common view type 1 hides the status bar and makes the bullet-comment toggle invisible in
        // both setting bars; INVISIBLE keeps its space, while the pager listener uses GONE.
        if (readReelAdapter.getCommonItemViewType(position) == 1) {
            readStatusView.setVisibility(View.GONE);
            readSettingView.getDanmuOpen().setVisibility(View.INVISIBLE);
            readSettingViewLandscape.getDanmuOpen().setVisibility(View.INVISIBLE);
        } else {
            readStatusView.setVisibility(View.VISIBLE);
            readSettingView.getDanmuOpen().setVisibility(View.VISIBLE);
            readSettingViewLandscape.getDanmuOpen().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notificationUnshelves() {
        Intent intent = ComicUnshelvesActivity.getIntent(ReadActivity.this, comicBean.getComicName(), comicBean.getComicId());
        startActivity(intent);
        finish();
    }

    /**
     * Sets up the pager. Each page change updates the shown page, marks the chapter read, preloads
     * in the direction moved, and loads the neighbouring chapter near either end.
     */
    private void initPageRecyclerView() {
        pageRecyclerView = (PageRecyclerView) findViewById(com.caldatec.google.R.id.page_recycler);
        ((SimpleItemAnimator) pageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        final Handler handler = new Handler();
        pageRecyclerView.addOnPageChangedListener(new PageRecyclerView.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, final int position) {

                // Stored for the tap handler, which reads this position's view type.
                currentPositon = position;
                // Pages whose view type is 100 or 101 do not become the current index or shown
                // page.
                if (readPageAdapter.getItemViewType(position) != 100 &&
                        readPageAdapter.getItemViewType(position) != 101) {
                    presenter.getData().currentIndex = position;
                    // The status bar follows the showSettingStatus setting here, though the
                    // view-type check below can still override it.
                    if (readStatusView != null && readPageAdapter != null) {
                        final ChapterPage chapterPage = readPageAdapter.getItem(position);
                        final ChapterInfo chapterInfo = presenter.getChapterList().get(chapterPage.getChapterIndex());
                        presenter.setShowFirstPage(chapterPage);
                        presenter.setShowFirstChapterInfo(chapterInfo);
                        recordHelper.onPageChanged(chapterInfo, chapterPage);
                        readStatusView.setVisibility(presenter.getData().showSettingStatus ? View.VISIBLE : View.GONE);
                        // Marking read, the status bar, bullet comments and history wait 500 ms
                        // after the page change, for the page the listener saw.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MkzTimeUtils.getCurrentTimeMillis() - chapterInfo.getStartTime() * 1000L < 7 * 24 * 60 * 60l * 1000) {
                                    chapterInfo.setRead(true);
                                    presenter.getData().hasChangeChapterList = true;
                                    presenter.getChapterList().set(chapterPage.getChapterIndex(), chapterInfo);
                                    ReadRecordUtils.saveCurrentReadChapter(chapterInfo, comicBean.getComicId());
                                }
                                readStatusView.updateChapterInfo(chapterInfo.getShowNumber(), chapterInfo.isSpecialChapter(),
                                        chapterPage.getTotalPageCount(), chapterPage.getPageIndex());
                                refreshDanmakuView("mkz");
                                addHistoryList();
                            }
                        }, 500);

                    } else {
                        readStatusView.setVisibility(View.GONE);
                    }
                }
                // View type 1 hides the status bar and the bullet-comment toggle; every other type
                // shows them, overriding the setting-based visibility above.
                if (readPageAdapter.getItemViewType(position) == 1) {
                    readStatusView.setVisibility(View.GONE);
                    readSettingView.getDanmuOpen().setVisibility(View.GONE);
                    readSettingViewLandscape.getDanmuOpen().setVisibility(View.GONE);
                } else {
                    readStatusView.setVisibility(View.VISIBLE);
                    readSettingView.getDanmuOpen().setVisibility(View.VISIBLE);
                    readSettingViewLandscape.getDanmuOpen().setVisibility(View.VISIBLE);
                }

                // Preloads in the direction of travel; an unchanged position counts as backward.
                if (position > oldPosition) {
                    presenter.preLoadNext();
                } else {
                    presenter.preLoadPre();
                }

                if (position != oldPosition && readPageAdapter != null) {
                    // Within 5 positions of the end the next chapter loads unless its last load
                    // failed. For example, with 30 items position 25 triggers it, since 25 + 5 >=
                    // 30.
                    if (position + 5 >= readPageAdapter.getItemCount()) {//距离末尾不足5页，加载下一话
                        if (presenter.canLoadNext()) {
                            if (!presenter.getData().isNextChapterLoadFail) {
                                presenter.loadNextChapter(true);
                            }
                        } else {
                            presenter.showNoMorePage();
                        }
                    }

                    // On position 0 the previous chapter loads only if one exists, its last load
                    // did not fail and a network is available; the availability is stored in the
                    // presenter data.
                    if (position == 0) {
                        if (presenter.canLoadPre()) {
                            if (NetworkUtils.isNetworkAvailable(ReadActivity.this)) {
                                presenter.getData().isNetWorkAvailable = true;
                            } else {
                                presenter.getData().isNetWorkAvailable = false;
                            }
                            if (!presenter.getData().isPreChapterLoadFail && presenter.getData().isNetWorkAvailable) {
                                presenter.loadPreChapter(true);
                            }
                        } else {
                            presenter.showNoPreMorePage();
                        }
                    }
                }


            }
        });
        // Any pager scroll state change hides the menu.
        pageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showMenu(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initTitleView() {
        // Title bar items map to actions: 1 back, 2 toggle favourite, 3 feedback, 4 main screen, 5
        // download, 6 share, 7 comic detail and 8 the More popup.
        readTitleView.setClickListener(new ReadTitleView.ClickListener() {
            @Override
            public void onClick(View view, int item) {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("comicTitle", comicBean.getComicName());
                paramMap.put("authorTitle", comicBean.getAuthorName());
                paramMap.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
                switch (item) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        otherPresenter.changeFavoriteStatus(false);
                        break;
                    case 3:
                        goToFeedBack("");
                        break;
                    case 4: {
                        Intent intent = new Intent(ReadActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing main screen instance and
                        // closes the activities above it, this reader included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    }
                    case 5:
                        startActivity(StartCacheActivity.genIntent(ReadActivity.this, comicBean.getComicId(),
                                presenter.getData().isAutoBuy, false));
                        break;
                    case 6: {
                        doShare();
                        break;
                    }
                    case 7:
                        Intent detailIntent = ComicDetailActivity.genIntent(comicBean.getComicId());
                        startActivity(detailIntent);
                        break;
                    case 8:
                        showMenu(false);//更多
                        boolean isPortrait = presenter.isPortrait();
                        // The More popup gets the orientation, the comic, this listener and the
                        // favourite status so it can show the matching state.
                        ReadTitleMorePopupWindow readTitleMorePopupWindow = new ReadTitleMorePopupWindow(ReadActivity.this,
                                isPortrait, comicBean, this, otherPresenter.getReadOtherData().favoriteStatus);
                        readTitleMorePopupWindow.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void goToFeedBack(String desc) {
        // The comic, chapter and page number are included only when a chapter, a page and a
        // non-empty chapter list are all known; otherwise the extra data is an empty JSON object.
        HashMap<String, String> map = new HashMap<>();
        if (presenter.getShowFirstChapterInfo() != null && presenter.getShowFirstPage()
                != null && !CollectionUtils.isEmpty(presenter.getChapterList())) {
            String detailId = comicBean.getComicId();
            String chapterId = presenter.getShowFirstChapterInfo().getChapterId();
            int pageIndex = presenter.getShowFirstPage().getPageIndex();
            map.put("comic_id", detailId);
            map.put("chapter_id", chapterId);
            map.put("page_num", String.valueOf(pageIndex));
        }
        startActivity(FeedbackActivity.genIntent(
                this,
                "101",
                new JSONObject(map).toString(),
                desc));
    }

    //卷轴模式下用scrollToPositionWithOffset定位到目标位置顶部
    private void scrollToPosition(int position) {
        if (isShowReadReelMode()) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getCurrentRecyclerView().getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            getCurrentRecyclerView().scrollToPosition(position);
        }
    }

    private void initMenuSettingView() {
        // The same callbacks serve the portrait bar, the landscape bar and the separate progress
        // bar.
        ReadSettingView.ProgressCallback callback = new ReadSettingView.ProgressCallback() {
            @Override
            public void onProgressChange(int progress, int max) {
                ChapterPage chapterPage = presenter.getShowFirstPage();
                int totalPageCount = chapterPage.getTotalPageCount();
                // Maps the seek position onto the chapter's pages with integer division; for
                // example, progress 50 of 100 over 20 pages gives page 10. Only the title changes
                // while dragging.
                int showPageIndex = progress * totalPageCount / max;
                readTitleView.updateTitle(presenter.getShowFirstChapterInfo().getTitle(), showPageIndex, totalPageCount);
            }

            @Override
            public void onProgressStopTouch(int progress, int max) {
                ChapterPage chapterPage = presenter.getShowFirstPage();
                int totalPageCount = chapterPage.getTotalPageCount();
                // On release it scrolls to that page. Pages are numbered from 1 and a chapter's
                // pages sit next to each other after the header. For example, page 4 at data index
                // 30 with target page 10 gives 30 + 10 - 4 + 1 = 37.
                int showPageIndex = progress * totalPageCount / max;
                int firstChapterPageIndex = getCurrentAdapter().getData().indexOf(chapterPage);
                scrollToPosition(firstChapterPageIndex + showPageIndex - chapterPage.getPageIndex() + 1);
            }
        };
        ReadSettingView.ClickListener clickCallback = new ReadSettingView.ClickListener() {
            @Override
            public void onClick(View view, boolean isNext) {
                ChapterPage currentPage = presenter.getShowFirstPage();
                if (isNext) {
                    // Previous/next chapter buttons stop with a toast at the first and last
                    // chapter instead of going out of range.
                    if (currentPage.getChapterIndex() == presenter.getChapterList().size() - 1) {
                        MkzDialogUtils.showToast(ReadActivity.this, getString(com.midafen.novel.R.string.mkz_is_last_chapter), false);
                    } else {
                        goChapterIndex(currentPage.getChapterIndex() + 1);
                    }
                } else {
                    if (currentPage.getChapterIndex() == 0) {
                        MkzDialogUtils.showToast(ReadActivity.this, getString(com.midafen.novel.R.string.mkz_is_first_chapter), false);
                    } else {
                        goChapterIndex(currentPage.getChapterIndex() - 1);
                    }
                }
            }

            @Override
            public void onClickTab(View view, int tab) {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("comicTitle", comicBean.getComicName());
                paramMap.put("authorTitle", comicBean.getAuthorName());
                paramMap.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
                switch (tab) {
                    case 1://目录
                        showDirectory();
                        break;
                    case 2://画质
                        ReadQualityDialogFragment.newReadInstance().show(getSupportFragmentManager(), "readQuality");
                        break;
                    case 8://弹幕开关
                        // Case 8 toggles bullet comments: the setting bar's new state is stored,
                        // then the adapter flag is set and visible items are refreshed with an
                        // open or close tag.
                        ReadSettingStore.saveBarrageStatus(getContext(), getCurrentShowSettingView().getDanmakuStatus());
                        if (getCurrentShowSettingView().getDanmakuStatus()) {
                            getCurrentAdapter().isDanmakuClose = false;
                            refreshDanmakuView("mkz_danmaku_open");
                        } else {
                            getCurrentAdapter().isDanmakuClose = true;
                            refreshDanmakuView("mkz_danmaku_close");
                        }
                        break;
                    case 3://亮度
                        showMenu(false);
                        // Case 3 hides the menu and shows the brightness layer, which hides itself
                        // when tapped outside the panel.
                        findViewById(com.caldatec.google.R.id.bright_setting_layout).setVisibility(View.VISIBLE);
                        break;
                    case 4://屏幕方向
                        // Case 4 flags the user-driven change, so the guide shows after the
                        // recreate, and closes the settings popup before the presenter switches
                        // orientation.
                        isPauseForUser = true;
                        if (readSetPopupWindow != null && readSetPopupWindow.isShowing()) {
                            readSetPopupWindow.dismiss();
                        }
                        //用户点击方向，主动设置activity界面的显示方向
                        userChangeOrientation = true;
                        // The presenter gets the current data and position and calls back
                        // changeOrientation, which recreates the activity.
                        presenter.changeOrientation(getCurrentPageData(), getCurrentPosition());
                        findViewById(com.caldatec.google.R.id.bright_setting_layout).setVisibility(View.VISIBLE);

                        if (presenter.isPortrait()) {
                            paramMap.put("srcreenOrientation", "竖屏");
                        } else {
                            paramMap.put("srcreenOrientation", "横屏");
                        }
                        break;
                    case 5://阅读设置弹窗
                        showMenu(false);
                        // The settings popup gets a fresh callback each time it opens. Mode and
                        // bottom-tip changes are applied here the same way as in the
                        // settings-screen result, and orientation reuses case 4.
                        readSetPopupWindow.setReadSetCallBack(new ReadSetPopupWindow.ReadSetCallBack() {
                            @Override
                            public void changeReadMode() {
                                boolean isReelModeAndSettingActivity = ReadSettingStore.isReelMode(ReadActivity.this);
                                if (isShowReadReelMode() != isReelModeAndSettingActivity) {
                                    presenter.changeReadMode(isReelModeAndSettingActivity, getCurrentPageData(), getCurrentPosition());
                                }
                            }

                            @Override
                            public void changeScreenOrientation() {
                                onClickTab(null, 4);
                            }

                            @Override
                            public void changeBottomTip() {
                                if (ReadSettingStore.isShowBottomTip(ReadActivity.this)) {
                                    presenter.getData().showSettingStatus = true;
                                    readStatusView.setVisibility(View.VISIBLE);
                                } else {
                                    presenter.getData().showSettingStatus = false;
                                    readStatusView.setVisibility(View.GONE);
                                }
                            }

                        });
                        readSetPopupWindow.show();
                        break;
                    case 6://进度条
                        showMenu(false);
                        // Case 6 hides the menu and slides in the standalone progress bar;
                        // showMenu slides it out again.
                        readProgressSeekBar.clearAnimation();
                        readProgressSeekBar.startAnimation(mAnimSlideInBottom);
                        break;
                    case 7: //灯光开关
                        // Case 7 flips the stored light setting, then re-reads it to update the
                        // switch and overlay.
                        ReadSettingStore.changeReadLight(ReadActivity.this);
                        changeReadLight();
                        break;
                    case 9://发送弹幕
                        showMenu(false);
                        sendDanmaku();
                        break;
                    default:
                        break;
                }
            }
        };

        readSettingView.setProgressCallback(callback);
        readSettingView.setClickListener(clickCallback);
        readProgressSeekBar.setProgressCallback(callback);
        readProgressSeekBar.setClickListener(clickCallback);
        readSettingViewLandscape.setProgressCallback(callback);
        readSettingViewLandscape.setClickListener(clickCallback);
        // Created and started here to move the bottom setting bar 60 dp down. initMenuAnimation,
        // called next in initView, sets its duration and end listener, which marks the bar hidden
        // and shows the menu on first load.
        mAnimatorOutBottom = ObjectAnimator.ofFloat(getCurrentShowSettingView(), "translationY", 0, (float) DisplayUtils.dip2px(ReadActivity.this, 60));
        mAnimatorOutBottom.start();
    }


    private void changeReadLight() {
        // The bright-off overlay is shown while the reading light is off and hidden while it is
        // on.
        boolean isOpen = ReadSettingStore.getReadLightIsOn(this);
        getCurrentShowSettingView().chageLightSwitchStatus(isOpen);
        if (!isOpen) {
            brightOnOff.setVisibility(View.VISIBLE);
        } else {
            brightOnOff.setVisibility(View.GONE);
        }
    }

    private void doShare() {
        showMenu(false);
        String shareUrl;
        // A chapter-level share address is built when a chapter is shown, otherwise a comic-level
        // one.
        if (presenter.getShowFirstChapterInfo() != null) {
            shareUrl = String.format("https://m.reader.example/%s/%s.html",
                    comicBean.getComicId(),
                    presenter.getShowFirstChapterInfo().getChapterId());
        } else {
            shareUrl = String.format("https://m.reader.example/%s/", comicBean.getComicId());
        }
        ShareUtils.shareComic(this, comicBean, shareUrl);
    }

    private void gotoReadSettingActivity() {
        // Opens the settings screen with the current mode options; its result is handled under
        // REQUEST_CODE_SETTING.
        startActivityForResult(SettingActivity.genIntent(this, presenter.getData().canShowPage, presenter.isReelMode()), REQUEST_CODE_SETTING);
    }


    private ReadSettingView getCurrentShowSettingView() {
        // Portrait and landscape use separate setting bars, and every setting-bar update goes
        // through this choice.
        if (presenter.isPortrait()) {
            return readSettingView;
        } else {
            return readSettingViewLandscape;
        }
    }

    private void showDirectory() {
        showMenu(false);
        readDirectoryPopupWindow.show();
    }

    /**
     * The brightness panel is full width in portrait and 340 dp wide in landscape.
     */
    private void initBrightSettingView() {
        //亮度
        if (presenter.isPortrait()) {
            ViewGroup.LayoutParams paramsLight = readBrightSettingView.getLayoutParams();
            paramsLight.width = ViewGroup.LayoutParams.MATCH_PARENT;
            readBrightSettingView.setLayoutParams(paramsLight);
        } else {
            ViewGroup.LayoutParams paramsLight = readBrightSettingView.getLayoutParams();
            paramsLight.width = DisplayUtils.dip2px(ReadActivity.this, 340);
            readBrightSettingView.setLayoutParams(paramsLight);
        }

        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // panel are consumed and do not reach the surrounding layout, whose click hides the whole
        // layer.
        readBrightSettingView.setOnClickListener(null);
        findViewById(com.caldatec.google.R.id.bright_setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(com.caldatec.google.R.id.bright_setting_layout).setVisibility(View.GONE);
            }
        });

        // Syncs the light switch and overlay with the stored setting, then loads the brightness
        // into the panel.
        changeReadLight();
        readBrightSettingView.update(this);
    }

    private void initGuideView(Bundle savedInstanceState) {
        guideVerticalReelView = findViewById(com.caldatec.google.R.id.guide_vertical_reel);
        guideVerticalPageView = findViewById(com.caldatec.google.R.id.guide_vertical_page);
        guideHorizontalView = findViewById(com.caldatec.google.R.id.guide_horizontal);
        guideVerticalReelView.setOnClickListener(this);
        guideVerticalPageView.setOnClickListener(this);
        guideHorizontalView.setOnClickListener(this);
        // After a restore, the guide shows only when the user changed the orientation, and the
        // flag is cleared so it shows once.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_READ_DATA)) {
            if (userChangeOrientation) {
                userChangeOrientation = false;
                showGuide();
            }
        }
    }

    private void showGuide() {
        // Landscape always shows the horizontal guide because landscape always reads as a reel;
        // portrait shows the reel or the page guide by mode.
        if (presenter.isPortrait()) {
            if (presenter.isReelMode()) {
                guideHorizontalView.setVisibility(View.GONE);
                guideVerticalReelView.setVisibility(View.VISIBLE);
                guideVerticalPageView.setVisibility(View.GONE);
            } else {
                guideHorizontalView.setVisibility(View.GONE);
                guideVerticalReelView.setVisibility(View.GONE);
                guideVerticalPageView.setVisibility(View.VISIBLE);
            }
        } else {
            guideHorizontalView.setVisibility(View.VISIBLE);
            guideVerticalReelView.setVisibility(View.GONE);
            guideVerticalPageView.setVisibility(View.GONE);
        }
    }


    /**
     * Jumps to a chapter. Inside the loaded range it scrolls locally; the chapter just after or
     * just before the range is loaded as the next or previous one; any other chapter is loaded on
     * its own. The adapter data must not be empty.
     */
    public void goChapterIndex(int chapterIndex) {
        ChapterInfo chapterInfo = presenter.getChapterList().get(chapterIndex);
        ChapterPage currentChapterPage = getCurrentAdapter().getData().get(0);
        ChapterPage lastChapterPage = getCurrentAdapter().getData().get(getCurrentAdapter().getData().size() - 1);
        int firstChapterPageIndex = currentChapterPage.getChapterIndex();
        int lastChapterPageIndex = lastChapterPage.getChapterIndex();
        if (chapterIndex >= firstChapterPageIndex && chapterIndex <= lastChapterPageIndex) {
            // Adapter position of the target's first page: 1 for the header plus the page counts
            // of the loaded chapters before it. For example, with chapters 3 to 5 loaded and 20
            // and 15 pages in 3 and 4, chapter 5 starts at 1 + 20 + 15 = 36.
            int size = 1;
            for (int i = firstChapterPageIndex; i < chapterIndex; i++) {
                size += presenter.getChapterList().get(i).getPageSize();
            }
            scrollToPosition(size);
            // The setting bar, progress bar and title are reset to page 1 of the target chapter.
            getCurrentShowSettingView().updateProgress(1, chapterInfo.getPageSize());
            readProgressSeekBar.updateProgress(1, chapterInfo.getPageSize());
            readTitleView.updateTitle(chapterInfo.getTitle(), 1, chapterInfo.getPageSize());
        } else if (chapterIndex == lastChapterPageIndex + 1) {
            if (presenter.canLoadNext()) {
                presenter.loadNextChapter(false);
            }
        } else if (chapterIndex == firstChapterPageIndex - 1) {
            if (presenter.canLoadPre()) {
                presenter.loadPreChapter(false);
            }
        } else {
            presenter.loadChapter(chapterIndex);
        }
    }

    /**
     * Builds one footer per mode; updatePageList hands the matching one to its adapter. Each
     * footer offers back and favourite actions and shows recommendations and whether the comic is
     * finished.
     */
    private void initFooterView() {
        reelFooterView = new ReadFooterView(this);
        reelFooterView.setReadModeReel(true);
        reelFooterView.setComicData(comicBean, getSupportFragmentManager());
        reelFooterView.update(presenter.getRecommendList());
        reelFooterView.isEnd(comicBean.isFinish());
        View readFooterBack = reelFooterView.findViewById(com.caldatec.google.R.id.footer_back);
        readFooterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reelFooterView.setClickListener(new ReadFooterView.ClickListener() {
            @Override
            public void onClick(View view, int item) {
                otherPresenter.changeFavoriteStatus(false);//点击收藏
            }
        });
        pagerFooterView = new ReadFooterView(this);
        pagerFooterView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerFooterView.setReadModeReel(false);
        pagerFooterView.setComicData(comicBean, getSupportFragmentManager());
        pagerFooterView.update(presenter.getRecommendList());
        pagerFooterView.isEnd(comicBean.isFinish());
        // The pager footer gets the pager so it can work with its parent list.
        pagerFooterView.setParentRecyclerView(pageRecyclerView);
        readFooterBack = pagerFooterView.findViewById(com.caldatec.google.R.id.footer_back);
        readFooterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pagerFooterView.setClickListener(new ReadFooterView.ClickListener() {
            @Override
            public void onClick(View view, int item) {
                otherPresenter.changeFavoriteStatus(false);
            }
        });
    }

    private void initGestureListener() {
        // Pinch and double tap only hide the menu. A single tap passes raw screen coordinates to
        // the presenter, which decides between the menu and paging. Long presses are not consumed.
        scaleRecyclerView.setOnGestureListener(new ScaleRecyclerView.OnGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                showMenu(false);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float x = e.getRawX();
                float y = e.getRawY();
                presenter.clickScreen(x, y);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showMenu(false);
                return true;
            }

            @Override
            public boolean onLongClick(MotionEvent e) {
                return false;
            }
        });
        pageRecyclerView.setOnGestureListener(new PageRecyclerView.OnGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                showMenu(false);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float x = e.getRawX();
                float y = e.getRawY();
                // In the pager a tap is swallowed when the current position's view type is 101, so
                // it neither pages nor toggles the menu.
                if (readPageAdapter.getItemViewType(currentPositon) == 101) {
                    return true;
                }
                presenter.clickScreen(x, y);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showMenu(false);
                return true;
            }

            @Override
            public boolean onLongClick(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Sets up the title slide animations, the bottom-bar translation animators and the
     * progress-bar slide animations; their flags keep showMenu from starting an animation already
     * running.
     */
    private void initMenuAnimation() {
        mAnimSlideOutTop = AnimationUtils.loadAnimation(this, com.midafen.novel.R.anim.mkz_menu_top_slide_out);
        mAnimSlideOutTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showOutAnim = true;
                // The title's dropdown list is closed as soon as the title starts leaving.
                readTitleView.hideMenuList();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showOutAnim = false;
                readTitleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimSlideInTop = AnimationUtils.loadAnimation(this, com.midafen.novel.R.anim.mkz_menu_top_slide_in);
        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showInAnim = true;
                // The title is updated and made visible only when a chapter and page are known;
                // otherwise it stays gone during the slide-in.
                if (presenter.getShowFirstChapterInfo() != null
                        && presenter.getShowFirstPage() != null) {
                    readTitleView.updateTitle(
                            presenter.getShowFirstChapterInfo().getTitle(),
                            presenter.getShowFirstPage().getPageIndex(),
                            presenter.getShowFirstPage().getTotalPageCount());
                    readTitleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showInAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Bound to the setting bar for the orientation at creation time; since an orientation
        // change recreates the activity, it stays the right bar.
        mAnimatorInBottom = ObjectAnimator.ofFloat(getCurrentShowSettingView(), "translationY",
                (float) DisplayUtils.dip2px(ReadActivity.this, 60), 0);
        mAnimatorInBottom.setDuration(300);
        mAnimatorInBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Progress bars are synced to the shown page as the bar starts sliding in.
                if (presenter.getShowFirstPage() != null) {
                    getCurrentShowSettingView().updateProgress(presenter.getShowFirstPage().getPageIndex(), presenter.getShowFirstPage().getTotalPageCount());
                    readProgressSeekBar.updateProgress(presenter.getShowFirstPage().getPageIndex(), presenter.getShowFirstPage().getTotalPageCount());
                }
                buttomIsShow = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        mAnimatorOutBottom.setDuration(300);
        mAnimatorOutBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is moved off screen rather than hidden, so a GONE bar is made visible
                // again for the next slide-in.
                if (getCurrentShowSettingView().getVisibility() == View.GONE) {
                    getCurrentShowSettingView().setVisibility(View.VISIBLE);
                }
                buttomIsShow = false;
                // On the first load, once content is visible, the menu is shown after the initial
                // slide-out.
                if (isFirstLoad && contentView.getVisibility() == View.VISIBLE) {
                    showMenu(true);
                    isFirstLoad = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        mAnimSlideInBottom = AnimationUtils.loadAnimation(this, com.midafen.novel.R.anim.mkz_menu_bottom_slide_in);
        mAnimSlideInBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The progress bar becomes visible as its slide-in starts, and GONE only when the
                // slide-out ends.
                readProgressSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAnimSlideOutBottom = AnimationUtils.loadAnimation(this, com.midafen.novel.R.anim.mkz_menu_bottom_slide_out);
        mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                progressIsOutAnima = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readProgressSeekBar.setVisibility(View.GONE);
                progressIsOutAnima = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private Animator mAnimatorInBottom;
    private Animator mAnimatorOutBottom;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the ad presenter alongside the activity.
        readAdPresenter.onPause();
        // If the presenter's gold differs from the stored fund info, fund info is fetched again; a
        // value of -1000 skips the check.
        if (presenter.getData() != null && presenter.getCurrentGold() != -1000) {
            if (presenter.getCurrentGold() != UserManager.getInstance().getFundInfo().getGold()) {
                UserManager.getInstance().updateFundInfo(ReadActivity.this);
            }
        }
        // Records leaving the page and tells the bullet-comment adapters to pause.
        recordHelper.onUserLeave();
        refreshDanmakuView("mkz_pause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Brightness is re-read whenever the window regains focus, for example after a system
            // dialog.
            readBrightSettingView.update(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the ad flag, so reel loading of the next chapter works again after returning from
        // an ad screen.
        isAdFinish = false;
        readAdPresenter.onResume();
        taskPresenter.startTimer();
        refreshDanmakuView("mkz_resume");
        // The settings popup's own brightness panel is re-synced as well as the inline one.
        readSetPopupWindow.getReadBrightSettingView().update(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        boolean result = false;
        // RESULT_OK is set only when a chapter was shown, so the auto-buy extra reaches the caller
        // only in that case.
        if (presenter.getShowFirstChapterInfo() != null) {
            result = true;
            intent.putExtra(EXTRA_LAST_READ_CHAPTER, presenter.getShowFirstChapterInfo());
        }
        intent.putExtra(EXTRA_AUTO_BUY, presenter.getAutoBuy());
        if (result) {
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer before saving history means the upload sends the time counted up to
        // now.
        taskPresenter.stopTimer();
        addHistoryList();
    }

    /**
     * Saves reading history. It needs the presenter's chapter and page plus a non-empty chapter
     * list.
     */
    private void addHistoryList() {
        if (presenter.getData() == null || presenter.getData().chapterInfo == null || presenter.getData().chapterPage == null) {
            return;
        }
        if (CollectionUtils.isEmpty(presenter.getChapterList())) {
            return;
        }
        // Title of the last chapter in the list, stored with the history entry.
        final String lastChapterTitle = presenter.getChapterList().get(presenter.getChapterList().size() - 1).getTitle();


        if (presenter.getShowFirstChapterInfo() != null && presenter.getShowFirstPage() != null) {
            UserManager userManager = UserManager.getInstance();
            // Guests, and readers whose page id is "isad", save history only on the device;
            // logged-in users also upload it.
            if (!UserManager.isLogin() ||
                    TextUtils.equals(presenter.getData().chapterPage.getPageId(), "isad")) {
                ReadSettingStore.saveComicBean(getcontext(), comicBean, presenter.getShowFirstChapterInfo(), presenter.getShowFirstPage().getPageId(), lastChapterTitle);
                HistoryListFragment.changeHistory();
            } else {
                Gson gson = new Gson();
                HistoryComicBean historyComicBean = new HistoryComicBean(comicBean.getComicId(), presenter.getData().chapterInfo.getChapterId(), presenter.getData().chapterPage.getPageId());
                String historyJson = gson.toJson(historyComicBean);
                MkzRetrofit.getInstance(getContext()).addReadHistory(userManager.getUid(), userManager.getSign(),
                        MkzTimeUtils.getCurrentTimeMillis() / 1000, historyJson, 101,
                        taskPresenter.getCurrentUserTime()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {

                    @Override
                    public void onCompleted() {

                    }

                    // Local history is saved on both failure and success, so the device copy is
                    // written either way; only success resets the task timer's base time.
                    @Override
                    public void onError(Throwable e) {
                        ReadSettingStore.saveComicBean(getcontext(), comicBean, presenter.getShowFirstChapterInfo(), presenter.getShowFirstPage().getPageId(), lastChapterTitle);
                        HistoryListFragment.changeHistory();
                    }

                    @Override
                    public void onNext(Bean bean) {
                        taskPresenter.setInitTimeAfterPostSuccess();
                        ReadSettingStore.saveComicBean(getcontext(), comicBean, presenter.getShowFirstChapterInfo(), presenter.getShowFirstPage().getPageId(), lastChapterTitle);
                        HistoryListFragment.changeHistory();
                    }
                });
            }
        }
    }

    private BroadcastReceiver netWorkReceiver;
    private boolean isDestroyed;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean msg) {
        PurifyUseBean msgBean = (PurifyUseBean) msg.getMsgBean();
        int purifyAdType = 1;
        // Acts only on code 1 events whose bean is available and includes type 1; then all "isad"
        // pages are removed from the current adapter, which is redrawn.
        if (msg.getCode() == 1 && msgBean.isAvailable() && msgBean.isContainsPuirfyAdType(purifyAdType)) {
            if (isShowReadReelMode()) {
                removeAdItem();
                readReelAdapter.notifyDataSetChanged();
            } else {
                removeAdItem();
                readPageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes by adapter index from whichever adapter matches the current mode.
     */
    public void removeItemByIndex(int index) {
        if (isShowReadReelMode()) {
            readReelAdapter.remove(index);
        } else {
            readPageAdapter.remove(index);
        }
    }

    private void removeAdItem() {
        boolean isReelMode = isShowReadReelMode();
        if (isReelMode) {
            List<ChapterPage> chapterPageList = readReelAdapter.getData();
            if (chapterPageList == null) return;
            // The index steps back after each removal, so the same slot is checked again, since it
            // holds the next element once remove shrinks this list.
            for (int i = 0; i < chapterPageList.size(); i++) {
                ChapterPage chapterPage = chapterPageList.get(i);
                if ("isad".equals(chapterPage.getPageId())) {
                    readReelAdapter.remove(i);
                    i--;
                }
            }
        } else {
            List<ChapterPage> chapterPageList = readPageAdapter.getData();
            if (chapterPageList == null) return;
            for (int i = 0; i < chapterPageList.size(); i++) {
                ChapterPage chapterPage = chapterPageList.get(i);
                if ("isad".equals(chapterPage.getPageId())) {
                    readPageAdapter.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Ln.d("DataOpt", "onDestory");
        // Sets the application's marquee-stop flag and this instance's own destroyed flag, which
        // isActivityDestroyed and the delayed fee callback read.
        BaseApplication.marqueeStop = true;
        isDestroyed = true;
        if (readStatusView != null) {
            readStatusView.unregister();
        }
        // The receiver is unregistered only if it was registered; an IllegalArgumentException is
        // logged instead of thrown.
        if (netWorkReceiverRegisterFlag && netWorkReceiver != null) {
            try {
                netWorkReceiverRegisterFlag = false;
                unregisterReceiver(netWorkReceiver);
            } catch (IllegalArgumentException e) {
                Ln.d(e.getMessage());
            }
        }
        if (readBrightSettingView != null) {
            readBrightSettingView.saveBright();
        }
        if (presenter != null && presenter.getData() != null) {
            // The orientation in use is stored so the next reader opens in it.
            ReadSettingStore.saveOrientation(this, presenter.getData().orientation);
            if (presenter.getShowFirstChapterInfo() != null
                    && presenter.getShowFirstPage() != null
                    && !CollectionUtils.isEmpty(presenter.getChapterList())) {
                // The cache history entry uses the last chapter's show number, while
                // addHistoryList uses its title.
                final String lastChapterTitle = presenter.getChapterList().get(presenter.getChapterList().size() - 1).getShowNumber();
                RecommendTabFragment.changeHistory();
                // The cache write runs on an IO thread through avoidStateLoss, with empty
                // subscriber callbacks.
                Observable.fromCallable(
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                CacheDataUtils.saveReadHistory(comicBean,
                                        presenter.getShowFirstChapterInfo(),
                                        lastChapterTitle,
                                        MkzTimeUtils.getCurrentTimeMillis());
                                return null;
                            }
                        }
                ).compose(this.<Void>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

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
        // When any chapter was marked read, the stored chapter buy status for this comic is
        // flagged as changed.
        if (presenter != null && presenter.getData() != null && presenter.getData().hasChangeChapterList) {
            ReadSettingStore.changeChapterBuyStatus(this, comicBean.getComicId(), true);
        }
    }

    @Override
    public void updateFavoriteView(int favoriteStatus) {
        // Only status 1 shows as favourite; 0 and 2 both show as not favourite.
        if (favoriteStatus == 1) {
            readTitleView.updateFavorite(true);
            reelFooterView.setFavorite(true);
            pagerFooterView.setFavorite(true);
        } else {
            readTitleView.updateFavorite(false);
            reelFooterView.setFavorite(false);
            pagerFooterView.setFavorite(false);
        }
    }

    @Override
    public <T> Observable.Transformer<T, T> viewAvoidStateLoss() {
        return this.avoidStateLoss();
    }

    public void refrushCurrentDanmaku(final int currentPosition) {
        // Redraws a bullet-comment item 200 ms later, only if its position is in the visible
        // range.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getCurrentRecyclerView().getLayoutManager();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        if (currentPosition >= first && currentPosition <= last) {
            if (getCurrentAdapter() != null) {
                pageRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentAdapter().notifyItemChanged(currentPosition, "mkz");
                    }
                }, 200);
            }

        }
    }

    /**
     * Notifies visible items with a payload tag. Tags containing "send_damaku" redraw only the
     * current index; "mkz_update_status" covers from the first visible position over a count equal
     * to the item count; any other tag or null covers first through last. For example, first 4 and
     * last 6 gives a range of 3.
     */
    @Override
    public void refreshDanmakuView(String tag) {
        Ln.d("notifyTag=" + tag);
        if (getCurrentAdapter() != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getCurrentRecyclerView().getLayoutManager();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            if (tag == null) {
                getCurrentAdapter().notifyItemRangeChanged(first, last - first + 1, tag);
            } else {
                if (tag.contains("send_damaku")) {
                    getCurrentAdapter().notifyItemRangeChanged(presenter.getData().currentIndex, 1, tag);
                } else if (tag.contains("mkz_first") || tag.contains("mkz_last")) {
                    getCurrentAdapter().notifyItemRangeChanged(first, last - first + 1, tag);
                } else if (tag.contains("mkz_update_status")) {
                    getCurrentAdapter().notifyItemRangeChanged(first, linearLayoutManager.getItemCount(), tag);
                } else {
                    getCurrentAdapter().notifyItemRangeChanged(first, last - first + 1, tag);
                }
            }
        }
    }

    @Override
    public void toLoginForFavorite() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_FOR_FAVORITE);
    }

    @Override
    public Dialog showDialog(String msg) {
        return MkzDialogUtils.showProgressDialog(this, msg, false, null);
    }

    @Override
    public void dismissDialog(Dialog dialog) {
        MkzDialogUtils.dismissDialog(dialog);
    }

    @Override
    public void notifyBalanceChange() {
        if (getCurrentAdapter() != null) {
            getCurrentAdapter().updateBalance();
        }
    }

    @Override
    public void changeRecommendView() {
        // Recommendations go to both footers, so the mode not shown is up to date if the user
        // switches.
        reelFooterView.update(presenter.getRecommendList());
        pagerFooterView.update(presenter.getRecommendList());
    }

    @Override
    public void updateAdapterConfig(ChapterStatusInfo statusInfo) {
        if (getCurrentAdapter() == null) {
            return;
        }
        if (comicBean != null) {
            // The ad and coupon flags are copied onto the comic every time, but onto the adapter
            // only while its ad flag is still empty.
            comicBean.setIs_ad(statusInfo.getIs_ad());
            comicBean.setIs_coupon(statusInfo.getIs_coupon());
        }
        if (TextUtils.isEmpty(getCurrentAdapter().is_ad)) {//只在未设置过时更新
            getCurrentAdapter().is_ad = statusInfo.getIs_ad();
            getCurrentAdapter().is_coupon = statusInfo.getIs_coupon();
            refreshDanmakuView("mkz_update_status");
        }
    }

    @Override
    public boolean isActivityDestroyed() {
        // From API 17 the framework's isDestroyed is used; earlier versions need finishing plus
        // this class's own flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return isFinishing() && isDestroyed;
        }
    }


    @Override
    public void setState(int state) {
        // 1 shows content, 0 shows the loading layers and 3 the error view; any other value leaves
        // the views as they are.
        if (state == 1) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else if (state == 0) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else if (state == 3) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoMoreFootView() {
        // Footer and header changes are skipped while the list computes layout, since RecyclerView
        // rejects adapter changes then; the same guard is used by the five methods below.
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setNoMoreFooterView();
        }
    }

    @Override
    public void showLoadNextFailView() {
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setMoreFailure(true);
        }
    }

    @Override
    public void showLoadNextView() {
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setMoreFailure(false);
        }

    }

    @Override
    public void showNoMoreHeaderView() {
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setNoPreHeaderView();
        }
    }

    @Override
    public void showLoadPreFailView() {
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setPreFailure(true);
        }
    }

    @Override
    public void showLoadPreView() {
        if (getCurrentAdapter() != null && !getCurrentRecyclerView().isComputingLayout()) {
            getCurrentAdapter().setPreFailure(false);
        }
    }

    private void updatePageList(List<ChapterPage> pageList, int scrollPosition) {
        // A new page list is ignored while the adapter is refreshing fee data; updateFeePage
        // clears that flag 2 seconds later.
        if (getCurrentAdapter() != null && getCurrentAdapter().isLoadFeeData) {//正在刷新付费章节数据
            return;
        }

        // The first-time guide is shown once and stored as seen.
        if (!ReadSettingStore.hasShowGuide(this)) {
            showGuide();
            ReadSettingStore.setHasShowGuide(this);
        }
        boolean isShowDanmaku = ReadSettingStore.getBarrageStatus(this);

        if (isShowReadReelMode()) {
            // A new adapter is built for every list. It gets the screen size, auto-buy, the comic,
            // the stored bullet-comment state and the bullet-comment presenter.
            readReelAdapter = new ReadReelAdapter(this, pageList, presenter.getPhoneWidth(),
                    presenter.getPhoneHeight(), presenter.getData().isAutoBuy, comicBean, isShowDanmaku, presenter.getDanmakuPresenter());
            readReelAdapter.setLoginClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A login tap remembers the page from the view's tag, so its chapter can be
                    // refreshed after login.
                    if (v.getTag() instanceof ChapterPage) {
                        currentLoginFeeChapterPage = (ChapterPage) v.getTag();
                    }
                    Intent intent = new Intent(ReadActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN_FOR_FEE);
                }
            });
            readReelAdapter.setCallback(feeCallback);
            // The header and footer views from initView are attached here, which is why initView
            // must run first.
            readReelAdapter.initHeaderView(reelHeaderView, reelFooterView);
            scaleRecyclerView.setAdapter(readReelAdapter);
            // The list jumps to the given position, and the item there becomes the presenter's
            // shown page.
            scaleRecyclerView.scrollToPosition(scrollPosition);
            presenter.setShowFirstPage(readReelAdapter.getItem(scrollPosition));
            presenter.preLoadNext();
        } else {
            readPageAdapter = new ReadPageAdapter(this, pageList, presenter.getPhoneWidth(),
                    presenter.getPhoneHeight(), presenter.getData().isAutoBuy, comicBean, isShowDanmaku, presenter.getDanmakuPresenter());
            readPageAdapter.setLoginClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof ChapterPage) {
                        currentLoginFeeChapterPage = (ChapterPage) v.getTag();
                    }
                    Intent intent = new Intent(ReadActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN_FOR_FEE);
                }
            });
            readPageAdapter.setCallback(feeCallback);
            readPageAdapter.initHeaderView(pagerHeaderView, pagerFooterView);
            pageRecyclerView.setAdapter(readPageAdapter);
            pageRecyclerView.scrollToPosition(scrollPosition);
            presenter.setShowFirstPage(readPageAdapter.getItem(scrollPosition));
            presenter.preLoadNext();
        }

        // The menu opens automatically once, only if it and the bottom bar are still hidden.
        if (isFirstLoad && !isShowMenu && !buttomIsShow) {
            showMenu(true);
            isFirstLoad = false;
        }
        // The first bullet-comment refresh waits 500 ms, until the items are laid out.
        if (!danmkuIsInit) {
            //延时初始化弹幕
            getCurrentRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    danmkuIsInit = true;
                    refreshDanmakuView("mkz");
                }
            }, 500);
        }
    }

    /**
     * Colour choice views, looked up again each time the bullet-comment popup opens.
     */
    ImageView ivColorRed, ivColorOrange, ivColorYellow, ivColorBlue, ivColorPurple, ivColorPink, ivColorGreen;
    LinearLayout llSelectColor;

    private void sendDanmaku() {
        // Guests go to login with request code 111; the current page is remembered so its chapter
        // refreshes afterwards.
        if (!UserManager.isLogin()) {
            currentLoginFeeChapterPage = getCurrentAdapter().getCurrentChapterPage();
            Intent intent = new Intent(ReadActivity.this, LoginActivity.class);
            startActivityForResult(intent, 111);
            return;
        }
        // The popup is created once and reused; its views are looked up and their listeners set
        // again on each call.
        if (popWiw == null) {
            popWiw = new SelectPopupWindow(this, com.midafen.novel.R.layout.edit_data);
            popWiw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWiw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWiw.setShowTitle(false);
        }
        popWiw.setFocusable(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so it is shown along with the input popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        final Button send = (Button) popWiw.getContentView().findViewById(com.midafen.novel.R.id.btn_send);
        llSelectColor = (LinearLayout) popWiw.getContentView().findViewById(com.midafen.novel.R.id.ll_select_color);
        ivColorRed = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_red);
        ivColorOrange = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_orange);
        ivColorYellow = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_yellow);
        ivColorBlue = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_blue);
        ivColorPurple = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_purple);
        ivColorPink = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_pink);
        ivColorGreen = (ImageView) popWiw.getContentView().findViewById(com.midafen.novel.R.id.iv_color_green);
        //再次点击已选颜色时恢复默认颜色"1"
        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each colour icon selects its type ("2" to "8"). Tapping the selected colour
                // again goes back to the default type "1".
                switch (v.getId()) {
                    case com.midafen.novel.R.id.iv_color_red:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("2")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("2");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_orange:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("3")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("3");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_yellow:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("4")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("4");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_blue:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("7")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("7");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_purple:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("8")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("8");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_pink:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("6")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("6");
                        }
                        break;
                    case com.midafen.novel.R.id.iv_color_green:
                        if (presenter != null && presenter.getData() != null
                                && presenter.getData().curColorType.equals("5")) {
                            setDanmuColorType("1");
                        } else {
                            setDanmuColorType("5");
                        }
                        break;
                    default:
                        break;
                }


            }
        };
        ivColorRed.setOnClickListener(colorClickListener);
        ivColorOrange.setOnClickListener(colorClickListener);
        ivColorYellow.setOnClickListener(colorClickListener);
        ivColorBlue.setOnClickListener(colorClickListener);
        ivColorPurple.setOnClickListener(colorClickListener);
        ivColorPink.setOnClickListener(colorClickListener);
        ivColorGreen.setOnClickListener(colorClickListener);

        // VIP users get the colour row, with their previous choice or "2" preselected; others get
        // no row, and the stored type is not changed.
        if (UserManager.getInstance().isVip()) {
            llSelectColor.setVisibility(View.VISIBLE);
            if (presenter != null && presenter.getData() != null
                    && !presenter.getData().curColorType.equals("1")) {
                setDanmuColorType(presenter.getData().curColorType);
            } else {
                setDanmuColorType("2");
            }
        } else {
            llSelectColor.setVisibility(View.GONE);
        }

        danmakuInputEdit = (EditText) popWiw.getContentView().findViewById(com.midafen.novel.R.id.edt_content);
        // A bullet comment is limited to 30 characters.
        danmakuInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        danmakuInputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        danmakuInputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        danmakuInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the text is not empty; whitespace counts
                // here, though sending trims it.
                if (TextUtils.isEmpty(danmakuInputEdit.getText())) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        danmakuInputEdit.setSingleLine(false);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(danmakuInputEdit.getText().toString().trim())
                        && presenter != null && presenter.getData() != null) {
                    //发送数据
                    String content = danmakuInputEdit.getText().toString().trim();
                    // The input is cleared before sending. With network type 0 the comment is
                    // dropped with a failure toast; either way the comment layer is switched on
                    // and the popup closes.
                    danmakuInputEdit.setText("");
                    if (networkType != 0) {
                        addDamakuContent(content, presenter.getData().curColorType);
                    } else {
                        Toast.makeText(getContext(), getText(com.midafen.novel.R.string.mkz_send_fail), Toast.LENGTH_SHORT).show();
                    }
                    getCurrentShowSettingView().openDanmuba();
                    //隐藏弹窗
                    popWiw.dismiss();
                }
            }
        });
        popWiw.setTitle("");
        // The popup is anchored to the bottom centre of the content view.
        popWiw.showAtLocation(contentView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setDanmuColorType(String colorType) {
        if (presenter != null && presenter.getData() != null) {
            // The chosen type is stored in the presenter data, then the icons are redrawn.
            presenter.getData().curColorType = colorType;
        }
        changeBgImg(colorType);
    }

    private void changeBgImg(String colorType) {
        // Exactly one icon is on for types "2" to "8", and type "1" turns all of them off.
        ivColorRed.setImageResource(colorType.equals("2") ?
                com.midafen.novel.R.drawable.mkz_icon_color_red_on : com.midafen.novel.R.drawable.mkz_icon_color_red_off);
        ivColorOrange.setImageResource(colorType.equals("3") ?
                com.midafen.novel.R.drawable.mkz_icon_color_orange_on : com.midafen.novel.R.drawable.mkz_icon_color_orange_off);
        ivColorYellow.setImageResource(colorType.equals("4") ?
                com.midafen.novel.R.drawable.mkz_icon_color_yellow_on : com.midafen.novel.R.drawable.mkz_icon_color_yellow_off);
        ivColorBlue.setImageResource(colorType.equals("7") ?
                com.midafen.novel.R.drawable.mkz_icon_color_blue_on : com.midafen.novel.R.drawable.mkz_icon_color_blue_off);
        ivColorPurple.setImageResource(colorType.equals("8") ?
                com.midafen.novel.R.drawable.mkz_icon_color_purple_on : com.midafen.novel.R.drawable.mkz_icon_color_purple_off);
        ivColorPink.setImageResource(colorType.equals("6") ?
                com.midafen.novel.R.drawable.mkz_icon_color_pink_on : com.midafen.novel.R.drawable.mkz_icon_color_pink_off);
        ivColorGreen.setImageResource(colorType.equals("5") ?
                com.midafen.novel.R.drawable.mkz_icon_color_green_on : com.midafen.novel.R.drawable.mkz_icon_color_green_off);
    }

    private void addDamakuContent(String content, String colorType) {
        ChapterPage currentChapterPage = getCurrentAdapter().getCurrentChapterPage();
        // Refused with a toast when there is no current page, the page has no id, or the item at
        // the current position has view type 1.
        if (currentChapterPage == null || TextUtils.isEmpty(currentChapterPage.getPageId())
                || (getCurrentPosition() >= 0 && getCurrentAdapter().getItemViewType(getCurrentPosition()) == 1)) {
            showToast(getString(com.midafen.novel.R.string.mkz_read_fee_buy_describe));
            return;
        }
        UserManager uManager = UserManager.getInstance();
        SpannableString ss = new SpannableString(content);
        RoundBackgroundColorSpan sp = new RoundBackgroundColorSpan(Color.parseColor("#FFBF4B"), Color.parseColor("#FFFFFF"));
        ss.setSpan(sp, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The comment is shown on the current page right away: its text and colour type travel
        // inside the refresh tag before the server call.
        refreshDanmakuView("send_damaku" + "|" + content + "|" + colorType);

        String chapterId = currentChapterPage.getChapterId();
        // When the page has no chapter id, the presenter's current chapter id is used.
        if (TextUtils.isEmpty(chapterId)) {
            if (presenter != null && presenter.getData() != null) {
                chapterId = presenter.getData().chapterInfo.getChapterId();
            }
        }
        Ln.d("chapterId = " + chapterId);
        Random random = new Random();
        // Two random values from 0 to 99 are passed along with the comment.
        danmakuPresenter.addTalkInfo(this,
                uManager.getUid(), uManager.getSign(), comicBean.getComicId(), chapterId,
                currentChapterPage.getPageId(), content, random.nextInt(100), random.nextInt(100), colorType);

    }

    @Override
    public void updateFirstPageList(List<ChapterPage> chapterPages, int scrollPosition) {
        // The presenter's first page list goes through the same adapter-rebuilding path as
        // restored data.
        updatePageList(chapterPages, scrollPosition);
    }

    @Override
    public void updateFeePage(int chapterIndex, List<ChapterPage> pageList, boolean isReload) {
        //刷新章节信息
        if (isReload) {
            getCurrentAdapter().updateFeePage1(chapterIndex, pageList, presenter.getCurrentGold());
        } else {
            getCurrentAdapter().updateFeePage(chapterIndex, pageList, presenter.getCurrentGold());
        }
        try {
            // Jumps to the first page after the header. An exception here is only logged, so the
            // rest of the update still runs.
            getCurrentRecyclerView().scrollToPosition(1);
        } catch (Exception e) {
            Ln.e("刷新view时，调用scrollPosition异常！" + e.getMessage());
        }
        // After 2 seconds, unless the activity is destroyed, the adapter accepts full page-list
        // rebuilds again.
        getCurrentRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    getCurrentAdapter().isLoadFeeData = false;//两秒后允许再次刷新数据
                }
            }
        }, 2000);
        boolean isReadPresenter = presenter instanceof ReadPresenter;
    }

    private ReadAdapter getCurrentAdapter() {
        // Null until updatePageList has built the adapter for the current mode.
        if (isShowReadReelMode()) {
            return readReelAdapter;
        } else {
            return readPageAdapter;
        }
    }

    private RecyclerView getCurrentRecyclerView() {
        if (isShowReadReelMode()) {
            return scaleRecyclerView;
        } else {
            return pageRecyclerView;
        }
    }


    /**
     * Adds a loaded chapter at the end (isNext) or start of the list. Before that, one edge item
     * already carrying the same chapter index is removed so the chapter is not duplicated at the
     * seam; only one item is removed. The page list must not be empty.
     */
    @Override
    public void updatePageList(List<ChapterPage> chapterPages, boolean isNext, boolean isReload) {
        ReadAdapter adapter = getCurrentAdapter();
        if (adapter == null) return;
        final int chapterIndex = chapterPages.get(0).getChapterIndex();
        if (isNext) {
            List<ChapterPage> chapterPageList = adapter.getData();
            if (!CollectionUtils.isEmpty(chapterPageList)
                    && chapterPageList.get(chapterPageList.size() - 1).getChapterIndex() == chapterIndex) {
                adapter.remove(chapterPageList.size() - 1);
            }
        } else {
            List<ChapterPage> chapterPageList = adapter.getData();
            if (!CollectionUtils.isEmpty(chapterPageList)
                    && chapterPageList.get(0).getChapterIndex() == chapterIndex) {
                adapter.remove(0);
            }
        }

        if (getCurrentAdapter() == null) return;
        if (isNext) {
            // A reload at the end keeps the reel where it is; the pager returns to the shown
            // page's position.
            if (isReload) {
                getCurrentAdapter().appendData(chapterPages, true);
                if (!isShowReadReelMode()) {
                    scrollToPosition(getCurrentAdapter().getData().indexOf(presenter.getShowFirstPage()) + 1);
                }
            } else {
                getCurrentAdapter().appendData(chapterPages, true);
                // A new chapter at the end is jumped to at its first page. For example, 100 items
                // after adding 20 gives data index 80, which is adapter position 81.
                int lastChapterFirstIndex =
                        getCurrentAdapter().getData().size() - chapterPages.size();
                scrollToPosition(getCurrentAdapter().getData().size() - chapterPages.size() + 1);
                ChapterPage chapterPage = getCurrentAdapter().getData().get(lastChapterFirstIndex);
                ChapterInfo chapterInfo = presenter.getChapterList().get(chapterPage.getChapterIndex());
                readTitleView.updateTitle(chapterInfo.getTitle(), 1, chapterPage.getTotalPageCount());
                // Same 7-day rule for marking read as in the reel scroll listener.
                if (MkzTimeUtils.getCurrentTimeMillis() - chapterInfo.getStartTime() * 1000L < 7 * 24 * 60 * 60l * 1000) {
                    chapterInfo.setRead(true);
                    presenter.getData().hasChangeChapterList = true;
                    presenter.getChapterList().set(chapterPage.getChapterIndex(), chapterInfo);
                    ReadRecordUtils.saveCurrentReadChapter(chapterInfo, comicBean.getComicId());
                }
                //显示新章节第一页
                readStatusView.updateChapterInfo(chapterInfo.getShowNumber(), chapterInfo.isSpecialChapter(),
                        chapterPage.getTotalPageCount(), 1);
                // Shown page, title, status bar and both progress bars all move to page 1 of the
                // new chapter.
                presenter.setShowFirstPage(chapterPage);
                presenter.setShowFirstChapterInfo(chapterInfo);
                getCurrentShowSettingView().updateProgress(1, chapterPage.getTotalPageCount());
                readProgressSeekBar.updateProgress(1, chapterPage.getTotalPageCount());
            }
        } else {
            getCurrentAdapter().appendData(chapterPages, false);
            // After adding at the start, the adapter position equal to the number of added pages
            // is that chapter's last page. The reel scrolls it up by half the screen height with a
            // negative offset, and the pager just shows it.
            if (isReload) {
                if (isShowReadReelMode()) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) scaleRecyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(chapterPages.size(), -presenter.getPhoneHeight() / 2);
                } else {
                    scrollToPosition(chapterPages.size());
                }
            } else {
                // A previous chapter that is not a reload is entered at its first page, position
                // 1, and the title, status bar and progress are reset to page 1.
                scrollToPosition(1);
                ChapterPage chapterPage = getCurrentAdapter().getData().get(0);
                ChapterInfo chapterInfo = presenter.getChapterList().get(chapterPage.getChapterIndex());
                readTitleView.updateTitle(chapterInfo.getTitle(), 1, chapterPage.getTotalPageCount());
                presenter.setShowFirstChapterInfo(chapterInfo);
                presenter.setShowFirstPage(chapterPage);
                if (MkzTimeUtils.getCurrentTimeMillis() - chapterInfo.getStartTime() * 1000L < 7 * 24 * 60 * 60l * 1000) {
                    chapterInfo.setRead(true);
                    presenter.getData().hasChangeChapterList = true;
                    presenter.getChapterList().set(chapterPage.getChapterIndex(), chapterInfo);
                    ReadRecordUtils.saveCurrentReadChapter(chapterInfo, comicBean.getComicId());
                }
                readStatusView.updateChapterInfo(chapterInfo.getShowNumber(), chapterInfo.isSpecialChapter(),
                        chapterPage.getTotalPageCount(), 1);

                getCurrentShowSettingView().updateProgress(1, chapterPage.getTotalPageCount());
                readProgressSeekBar.updateProgress(1, chapterPage.getTotalPageCount());
            }
        }
    }

    @Override
    public void showMenu(boolean show) {
        // Does nothing until an adapter exists.
        if (getCurrentAdapter() == null) {
            return;
        }
        isShowMenu = show;
        // The standalone progress bar slides out on every call if visible and not already leaving.
        if (!progressIsOutAnima && readProgressSeekBar.getVisibility() == View.VISIBLE) {
            readProgressSeekBar.clearAnimation();
            readProgressSeekBar.startAnimation(mAnimSlideOutBottom);
        }

        // Showing slides the title in if it is gone and the bottom bar in if it is hidden; hiding
        // does the reverse. A direction whose title animation is still running is skipped.
        if (show) {
            if (!showInAnim) {
                if (readTitleView.getVisibility() == View.GONE) {
                    readTitleView.clearAnimation();
                    readTitleView.startAnimation(mAnimSlideInTop);
                }
                if (!buttomIsShow) {
                    mAnimatorInBottom.start();
                }
                if (readProgressSeekBar.getVisibility() == View.VISIBLE) {
                    readProgressSeekBar.clearAnimation();
                    readProgressSeekBar.startAnimation(mAnimSlideOutBottom);
                }
            }
        } else {
            if (!showOutAnim) {
                if (readTitleView.getVisibility() == View.VISIBLE) {
                    readTitleView.clearAnimation();
                    readTitleView.startAnimation(mAnimSlideOutTop);
                }
                if (buttomIsShow) {
                    mAnimatorOutBottom.start();
                }
            }
        }

    }

    @Override
    public boolean isShowMenu() {
        return isShowMenu;
    }

    @Override
    public void scroll(int dy) {
        // Scrolls smoothly by the presenter's distance in pixels.
        getCurrentRecyclerView().smoothScrollBy(0, dy);
    }

    @Override
    public void scrollToNextPage() {
        // Ignored for 500 ms after a purify ticket removed an item.
        if (isClickAdClose) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getCurrentRecyclerView().getLayoutManager();
        int lastShowPosition = linearLayoutManager.findLastVisibleItemPosition();
        int firstShowPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // If the next position is already visible, it is aligned to the top at once; otherwise it
        // is scrolled to smoothly. Either way it is redrawn with the "mkz" payload.
        int currentNextPositon = getCurrentPosition() + 1;
        if (currentNextPositon > firstShowPosition && currentNextPositon <= lastShowPosition) {
            linearLayoutManager.scrollToPositionWithOffset(currentNextPositon, 0);
        } else if (currentNextPositon >= 0) {
            getCurrentRecyclerView().smoothScrollToPosition(currentNextPositon);
        }
        getCurrentAdapter().notifyItemRangeChanged(currentNextPositon, 1, "mkz");
    }

    @Override
    public void scrollToPrePage() {
        // Scrolls smoothly to the previous position only when it is not negative, but the redraw
        // is always requested.
        int currentPreviousPosition = getCurrentPosition() - 1;
        if (currentPreviousPosition >= 0) {
            getCurrentRecyclerView().smoothScrollToPosition(currentPreviousPosition);
        }
        getCurrentAdapter().notifyItemRangeChanged(currentPreviousPosition, 1, "mkz");
    }

    @Override
    public void changeReadType(boolean isReelMode, List<ChapterPage> pageList, int positon) {
        // Shows the list for the new mode, shows its guide and rebuilds the adapter at the given
        // position.
        if (isReelMode) {
            pageRecyclerView.setVisibility(View.GONE);
            scaleRecyclerView.setVisibility(View.VISIBLE);
        } else {
            pageRecyclerView.setVisibility(View.VISIBLE);
            scaleRecyclerView.setVisibility(View.GONE);
        }
        showGuide();
        updatePageList(pageList, positon);
    }

    @Override
    public void changeOrientation(int toOrientation, List<ChapterPage> pageList, int position) {
        isPauseForUser = true;
        // The page list and position are stored after recreate(), because the relaunch runs later
        // on the main thread and onSaveInstanceState reads them then.
        setRequestedOrientation(toOrientation);
        recreate();
        hasChangeOrientation = true;
        saveData = pageList;
        savePosition = position;
    }

    private boolean isShowReadReelMode() {
        // Landscape always reads as a reel; only portrait follows the stored mode.
        if (presenter.isPortrait()) {
            return presenter.isReelMode();
        } else {
            return true;
        }
    }

    @Override
    protected void setDefaultOrientation() {
    }

    @Override
    public void showToast(String message) {
        MkzDialogUtils.showToast(ReadActivity.this, message, false);
    }

    @Override
    public void showDialogWithBtn(String message, DialogInterface.OnClickListener listener) {
        MkzDialogUtils.showDialogWithBtn(ReadActivity.this, "", message, listener, null);
    }

    @Override
    public String getStringByRes(int resId) {
        return getString(resId);
    }

    @Override
    public void onClick(View v) {
        // Guide overlays hide themselves on tap, and tapping the error view reloads the first
        // data.
        if (v.getId() == com.caldatec.google.R.id.guide_vertical_reel || v.getId() == com.caldatec.google.R.id.guide_horizontal
                || v.getId() == com.caldatec.google.R.id.guide_vertical_page) {
            v.setVisibility(View.GONE);
        } else if (v.getId() == com.caldatec.google.R.id.error) {
            presenter.loadFirstData();
        }
    }

    @Override
    public void onQualityChanged() {
        ChapterPage currentChapter;
        if (isShowReadReelMode()) {
            // The first and last loaded chapter indices are both set to the chapter of the current
            // item before the quality change is passed to the presenter.
            currentChapter = readReelAdapter.getItem(presenter.getData().currentIndex);
            presenter.getData().firstIndex = currentChapter.getChapterIndex();
            presenter.getData().lastIndex = currentChapter.getChapterIndex();
        } else {
            currentChapter = readPageAdapter.getItem(presenter.getData().currentIndex);
            presenter.getData().firstIndex = currentChapter.getChapterIndex();
            presenter.getData().lastIndex = currentChapter.getChapterIndex();
        }
        String quality = ReadSettingStore.getReadQuality(this).getName();

        getCurrentShowSettingView().updateQuality(quality);
        presenter.changeQuality(quality);
    }

    @Override
    public void showDialog() {
        // The dialog is kept in a field so dismissDialog can close it; it is not dismissed while
        // the activity is finishing.
        dialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void adPlayFinish(int position, ChapterPage chapterPage) {
        // Passes the ad's position and page to the presenter when the ad finishes.
        presenter.adFinish(position, chapterPage);
    }

    @Override
    public Context getContext() {
        // Both context getters return this activity, one as a Context and one as a BaseRxActivity.
        return this;
    }

    @Override
    public BaseRxActivity getcontext() {
        return this;
    }
}
