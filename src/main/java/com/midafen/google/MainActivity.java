/*
 * Runs the main screen. On a fresh launch a start fragment covers the tab content while the
 * start-up calls run; close() removes it, routes any deep link that came in meanwhile and starts
 * the main-screen calls. Tabs are fragments tagged tab_<index> in one container, and addTab shows
 * one, hides the rest and commits at once, so lookups by tag see the change straight away. Links
 * from the launch intent or onNewIntent wait in pendingLink while the start screen is up and
 * otherwise go to routeLink, which picks a tab and may hand it an argument bundle.
 */
package com.midafen.google;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.bean.ComicLabel;
import com.midafen.google.bean.CollectUpdateList;
import com.midafen.google.bean.find.FindConfigBean;
import com.midafen.google.bean.update.AppUpdateInfo;
import com.midafen.google.business.ad.StartAdUtil;
import com.midafen.google.business.badge.BadgeListener;
import com.midafen.google.business.category.CategoryFragment;
import com.midafen.google.business.main.MainPageFragment;
import com.midafen.google.business.main.MineFragment;
import com.midafen.google.business.main.bookshelf.BookshelfFragment;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.business.main.collect.CollectUpdateDialog;
import com.midafen.google.business.main.find.ComicFindFragment;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.MkzConst;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.broadcast.HistorySyncService;
import com.midafen.novel.NovelConst;
import com.midafen.novel.bean.NovelLabelBean;
import com.midafen.novel.network.NovelCall;
import com.caldatec.google.R;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.PromotionNotice;
import com.solmetec.library.base.bean.StartAdvert;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.network.MkzBaseCall;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主界面: the start screens first, then the bottom tabs (home, category, find, bookshelf, mine).
 * Links caldatec://home?link=app://... select a tab.
 */
public class MainActivity extends BaseRxActivity implements StartClosable, View.OnClickListener,
        CollectUpdateDialog.CollectListener, BookshelfTabManage, BadgeListener<Fragment> {

    /**
     * Tab indices are both positions in TAB_IDS and the suffix of the fragment tags; createTab
     * maps each to its fragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_BOOKSHELF = 3;
    public static final int TAB_MINE = 4;

    private static final String KEY_WELCOME_SHOWN = "mkz_welcome_shown";
    private static final String TAG_START = "start";
    private static final String STATE_TAB = "current_tab";
    /**
     * 启动页停留时间 (StartFragment has no timer of its own).
     */
    private static final long START_TIME_MS = 2000;

    /**
     * The order must match the TAB_ constants: onClick turns a clicked id into its array index and
     * uses that index as the tab.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_category, R.id.tab_find,
            R.id.tab_bookshelf, R.id.tab_mine};

    private View startContainer;
    /**
     * Stays -1 until the first selectTab; onCreate selects a tab on both of its paths.
     */
    private int currentTab = -1;
    /**
     * True from showStart until close(); it makes close() do its work only once and decides
     * whether a new link waits or is routed.
     */
    private boolean startShowing;
    /**
     * Link that arrived while the start screen was up; routed once it closes.
     */
    private String pendingLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_main);
        startContainer = findViewById(R.id.start_container);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // After a restore close() returns early, so a link read here is routed only on a fresh
        // launch.
        pendingLink = RoterUtils.getDeepLink(getIntent());
        // A null bundle means a fresh launch, which gets the start screen and the start-up calls;
        // on restore the FragmentManager brings back the tab fragments, and only the container and
        // the tab selection need setting.
        if (savedInstanceState == null) {
            showStart();
            requestStartData();
        } else {
            startContainer.setVisibility(View.GONE);
            // Falls back to the home tab only when the key is missing.
            selectTab(savedInstanceState.getInt(STATE_TAB, TAB_HOME));
        }
    }

    /**
     * Guide pages on the first run, else the start advert when one may be shown, else the plain
     * start page for START_TIME_MS.
     */
    private void showStart() {
        startShowing = true;
        startContainer.setVisibility(View.VISIBLE);
        Fragment start;
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(this);
        StartAdUtil.removeDeprecatedShowCount(this);
        StartAdvert advert = StartAdUtil.load(this);
        // The first-run guide wins over the advert, and the advert's show count goes up only when
        // the advert is the one chosen.
        if (!sp.getBoolean(KEY_WELCOME_SHOWN, false)) {
            // The flag is written before the guide shows, so a launch that ends during the guide
            // does not show it again.
            sp.edit().putBoolean(KEY_WELCOME_SHOWN, true).apply();
            start = new WelcomeFragment();
        } else if (StartAdUtil.canShowAd(this, advert)) {
            StartAdUtil.increaseAdShowCount(this);
            start = StartAdFragment.newInstance(advert);
        } else {
            start = new StartFragment();
            // Only this branch schedules close(); with the guide or the advert the start screen
            // stays until close() is called from elsewhere.
            Observable.timer(START_TIME_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(this.<Long>avoidStateLoss()).subscribe(new BaseSuscribe<Long>() {
                @Override
                protected void onSuccess(Long aLong) {
                    close();
                }
            });
        }
        // The tag lets close() find this fragment again whichever of the three kinds it is.
        getSupportFragmentManager().beginTransaction().replace(R.id.start_container, start, TAG_START).commit();
        // The home tab is built under the start screen so its lists load meanwhile.
        selectTab(TAB_HOME);
    }

    @Override
    public void close() {
        // A second call, for example from both the timer and a start fragment, returns here and
        // does nothing.
        if (!startShowing) {
            return;
        }
        startShowing = false;
        FragmentManager fm = getSupportFragmentManager();
        Fragment start = fm.findFragmentByTag(TAG_START);
        if (start != null) {
            // Allowing state loss lets close() run from a timer or callback after the activity's
            // state was saved.
            fm.beginTransaction().remove(start).commitAllowingStateLoss();
        }
        startContainer.setVisibility(View.GONE);
        // WelcomeFragment hides the system bars; the main screen shows them again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The link is routed only after the start screen is gone, so its tab or new screen shows
        // above the main screen.
        if (!TextUtils.isEmpty(pendingLink)) {
            routeLink(pendingLink);
        }
        pendingLink = null;
        // The dialogs of the main screen are requested only now, so they don't open behind the
        // start screen.
        requestMainData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent.
        setIntent(intent);
        String link = RoterUtils.getDeepLink(intent);
        // While the start screen shows, a newer link replaces any earlier pending one, so only the
        // last is routed.
        if (startShowing) {
            pendingLink = link;
        } else {
            routeLink(link);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the same tab after a restore.
        outState.putInt(STATE_TAB, currentTab);
    }

    @Override
    public void onClick(View v) {
        // Example: a click on R.id.tab_find matches index 2, which is TAB_FIND.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * MineFragment starts its screens through the activity, so their results come here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Mine tab gets the result; other tab fragments are not called here.
        Fragment mine = getSupportFragmentManager().findFragmentByTag(tabTag(TAB_MINE));
        if (mine != null) {
            mine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showMyCollect() {
        // Index 1 selects the same bookshelf list as the bookShelfCollection link.
        showTab(TAB_BOOKSHELF, tabsArgument(1));
    }

    /**
     * The bookshelf lists hide the bottom tabs while they are in manage mode, so their own bar shows.
     */
    @Override
    public void showTabBar() {
        findViewById(R.id.main_tab_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabBar() {
        findViewById(R.id.main_tab_bar).setVisibility(View.GONE);
    }

    /**
     * The Mine tab's badge (unread messages, unfinished tasks): a red dot, with the number when given.
     */
    @Override
    public void onNumBadge(Fragment view, int num) {
        // The dot is set first and the count is then added to the label, so for num 3 the label
        // reads the Mine title, a space and 3; onBadgeHide restores both the icon and the plain
        // title.
        onBadgeShow(view);
        ((TextView) findViewById(R.id.tab_mine)).setText(getString(R.string.mkz_main_tab_mine) + " " + num);
    }

    @Override
    public void onBadgeShow(Fragment view) {
        ((TextView) findViewById(R.id.tab_mine)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mkz_main_tab_badge, 0);
    }

    @Override
    public void onBadgeHide(Fragment view) {
        TextView mine = findViewById(R.id.tab_mine);
        mine.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mine.setText(R.string.mkz_main_tab_mine);
    }

    /**
     * Maps an app:// link to its tab; any other link is opened through RoterUtils.
     */
    void routeLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Links are compared as exact strings and the first match wins; a link matching none of
        // them is started as its own screen.
        if (RoterUtils.RECOMMENDPAGE.equals(link)) {
            showTab(TAB_HOME, tabsArgument(MainPageFragment.recommendTagIndex));
        } else if (RoterUtils.dailyPage.equals(link)) {
            showTab(TAB_HOME, tabsArgument(MainPageFragment.updateTagIndex));
        } else if (RoterUtils.NOVELPAGE.equals(link)) {
            showTab(TAB_HOME, tabsArgument(MainPageFragment.novelTagIndex));
        } else if (RoterUtils.app_Category.equals(link)) {
            showCategory(MkzConst.themeAllTabBean);
        } else if (RoterUtils.fee_Category.equals(link)) {
            showCategory(MkzConst.pricefeeTabBean);
        } else if (RoterUtils.vipCategory.equals(link)) {
            showCategory(MkzConst.priceVipTabBean);
        } else if (RoterUtils.bookShelfHistory.equals(link)) {
            showTab(TAB_BOOKSHELF, tabsArgument(0));
        } else if (RoterUtils.bookShelfCollection.equals(link)) {
            showTab(TAB_BOOKSHELF, tabsArgument(1));
        } else if (RoterUtils.bookShelfBuy.equals(link)) {
            // No argument here, so an existing bookshelf keeps its current list and a new one
            // starts at its own default.
            showTab(TAB_BOOKSHELF, null);
        } else if (RoterUtils.userMy.equals(link)) {
            showTab(TAB_MINE, null);
        } else {
            RoterUtils.startActivity(link);
        }
    }

    private static Bundle tabsArgument(int index) {
        // The bundle holds a one-element list under the key tabs; tabsArgument(1) gives tabs =
        // [1].
        ArrayList<Integer> tabs = new ArrayList<>();
        tabs.add(index);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("tabs", tabs);
        return bundle;
    }

    private void showCategory(CategoryTabBean tab) {
        // An existing category fragment has its own arguments edited in place, so it keeps the new
        // theme; it is refreshed now only when its view exists.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(TAB_CATEGORY));
        if (fragment instanceof CategoryFragment) {
            Bundle args = fragment.getArguments();
            if (args != null) {
                args.putSerializable(CategoryFragment.TAB_INFO, tab);
                selectTab(TAB_CATEGORY);
                if (fragment.getView() != null) {
                    ((CategoryFragment) fragment).refreshCategory(true);
                }
                return;
            }
        }
        // With no fragment or no arguments a new one is built, and addTab removes any old fragment
        // holding the category tag before adding it.
        addTab(TAB_CATEGORY, CategoryFragment.newInstance(tab));
    }

    /**
     * Selects a tab; an existing fragment gets the argument through updateArgument, a new one
     * reads it from its arguments.
     */
    private void showTab(int index, Bundle argument) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(index));
        // A new fragment takes the argument as its arguments before it is added; setArguments
        // replaces any that createTab gave it.
        if (fragment == null) {
            fragment = createTab(index);
            if (argument != null) {
                fragment.setArguments(argument);
            }
            addTab(index, fragment);
        } else {
            selectTab(index);
            // Only BaseRxFragment tabs receive the argument; for any other fragment it is dropped.
            if (argument != null && fragment instanceof BaseRxFragment) {
                ((BaseRxFragment) fragment).updateArgument(argument);
            }
        }
    }

    private void selectTab(int index) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(index));
        // Reuses the fragment already under the tab's tag, or creates one.
        addTab(index, fragment == null ? createTab(index) : fragment);
    }

    private void addTab(int index, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A different fragment under the chosen tag is removed so each tag names one fragment; the
        // other tabs are only hidden, which keeps their state.
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment other = fm.findFragmentByTag(tabTag(i));
            if (other != null && other != fragment) {
                if (i == index) {
                    transaction.remove(other);
                } else {
                    transaction.hide(other);
                }
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment, tabTag(index));
        }
        // Committing now lets code right after a tab switch find the fragment by tag; allowing
        // state loss lets switches from links or timers happen after the state was saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        // Exactly one tab button is marked selected, the one for index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    private Fragment createTab(int index) {
        // Any index outside the four cases, TAB_HOME included, gets the home page.
        switch (index) {
            case TAB_CATEGORY:
                return CategoryFragment.newInstance(MkzConst.themeAllTabBean);
            case TAB_FIND:
                return ComicFindFragment.newInstance(StatusBarCompat.getStatusBarHeight(this));
            case TAB_BOOKSHELF:
                return new BookshelfFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                return new MainPageFragment();
        }
    }

    /**
     * tabTag(3) gives tab_3, the bookshelf tag.
     */
    private static String tabTag(int index) {
        return "tab_" + index;
    }

    /**
     * Start-up calls made while the start screen shows: start report, switches (region check),
     * update check, and the start advert for the next launch.
     */
    private void requestStartData() {
        // The start report's result is ignored, so it needs no main thread and no lifecycle guard.
        MkzRetrofit.getInstance(this).appStart(BaseConfig.deviceId, 1, UserManager.getInstance().getUid(),
                UserManager.getInstance().getSign())
                .subscribeOn(Schedulers.io()).subscribe(new BaseSuscribe<BaseResult>() {
            @Override
            protected void onSuccess(BaseResult result) {
            }
        });

        MkzRetrofit.getInstance(this).config().compose(this.<FindConfigBean>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<FindConfigBean>() {
                    @Override
                    protected void onSuccess(FindConfigBean config) {
                        // A null config counts as a region limit, and so does the error path
                        // below, so any failed switches call shows the region dialog.
                        if (config == null || config.isAreaLimit()) {
                            MkzDialogUtils.limitArea(MainActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MkzDialogUtils.limitArea(MainActivity.this);
                    }
                });

        // The category themes of comics and novels (category tabs, filters, theme names).
        MkzRetrofit.getInstance(this).getLabels().subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<List<ComicLabel>>() {
                    @Override
                    protected void onSuccess(List<ComicLabel> labels) {
                        // Stored on the io thread, since this chain sets no observeOn; the novel
                        // labels below work the same way.
                        MkzConst.setThemeInfo(labels);
                    }
                });
        NovelCall.obtain().getNovelLabels().subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<NovelLabelBean>() {
                    @Override
                    protected void onSuccess(NovelLabelBean labels) {
                        NovelConst.setThemeInfo(labels);
                    }
                });

        // APP_ID must hold a decimal integer; parseInt throws NumberFormatException otherwise,
        // before the request is made.
        MkzRetrofit.getInstance(this).checkAppUpdate(Integer.parseInt(BaseLibConfig.APP_ID), BaseConfig.versionName)
                .compose(this.<AppUpdateInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<AppUpdateInfo>() {
                    @Override
                    protected void onSuccess(AppUpdateInfo info) {
                        showUpdate(info);
                    }
                });

        // StartAdUtil.save downloads the media blocking, so it stays on the io thread.
        MkzRetrofit.getInstance(this).getStartAdvert(NetAccessStrategy.getHeaderBySecond(0))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<StartAdvert>() {
                    @Override
                    protected void onSuccess(StartAdvert startAdvert) {
                        // Saved for the next launch, where showStart reads it through
                        // StartAdUtil.load.
                        StartAdUtil.save(getApplicationContext(), startAdvert);
                    }
                });

        // History sync starts only for a logged-in user.
        if (UserManager.isLogin()) {
            startService(new Intent(this, HistorySyncService.class));
        }
    }

    /**
     * Offers the newer version; a forced update can't be dismissed.
     */
    private void showUpdate(final AppUpdateInfo info) {
        // The dialog shows only with info present, not the latest, either forced or flagged to
        // show, a non-empty download url and the activity not finishing; for example, not latest,
        // not forced, showUpdate true and a url gives the optional dialog.
        if (info == null || info.isLatest() || !(info.isForceUdpate() || info.showUpdate())
                || TextUtils.isEmpty(info.getDownloadUrl()) || isFinishing()) {
            return;
        }
        // A forced update has no cancel and no later button, and its update button opens the url
        // and then finishes the activity.
        final boolean force = info.isForceUdpate();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.mkz_update_title, info.getLatestVersionName()))
                .setMessage(info.getUpdateLog())
                .setCancelable(!force)
                .setPositiveButton(R.string.mkz_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                        if (force) {
                            finish();
                        }
                    }
                });
        // Without a listener the later button only closes the dialog.
        if (!force) {
            builder.setNegativeButton(R.string.mkz_update_later, null);
        }
        builder.show();
    }

    /**
     * Calls whose results show on the main screen: the favourites update dialog, then the
     * promotion notice.
     */
    private void requestMainData() {
        // Every path below ends in requestPromotionNotice exactly once, so the notice comes after
        // the favourites dialog is dismissed or skipped.
        if (UserManager.isLogin() && CollectUpdateDialog.canShow(this)) {
            MkzRetrofit.getInstance(this).getCollectUpdateList(UserManager.getInstance().getUid(),
                    UserManager.getInstance().getSign())
                    .compose(this.<CollectUpdateList>avoidStateLoss())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<CollectUpdateList>() {
                        @Override
                        protected void onSuccess(CollectUpdateList list) {
                            if (list != null && CollectionUtils.isNotEmpty(list.getList())) {
                                CollectUpdateDialog dialog = CollectUpdateDialog.newInstance(list);
                                dialog.setDialogDismissListener(new CollectUpdateDialog.DialogDismissListener() {
                                    @Override
                                    public void onDialogDismiss() {
                                        requestPromotionNotice();
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "collect_update");
                                // The showing is recorded after the dialog is shown.
                                CollectUpdateDialog.saveShow(MainActivity.this);
                            } else {
                                requestPromotionNotice();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            requestPromotionNotice();
                        }
                    });
        } else {
            requestPromotionNotice();
        }
    }

    private void requestPromotionNotice() {
        MkzBaseCall.obtain().getPromotionNotice(BaseLibConfig.APP_ID, BaseLibConfig.versionName, BaseLibConfig.citycode)
                .compose(this.<List<PromotionNotice>>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<List<PromotionNotice>>() {
                    @Override
                    protected void onSuccess(List<PromotionNotice> notices) {
                        // A null or empty notice list shows nothing.
                        if (CollectionUtils.isEmpty(notices)) {
                            return;
                        }
                        List<PromotionNotice> matched = new ArrayList<>();
                        // matchNoticeData fills matched from notices, and only its first entry is
                        // shown.
                        MkzAdUtils.getInstance().matchNoticeData(notices, matched);
                        if (!matched.isEmpty()) {
                            MkzDialogUtils.showPomotionDialog(MainActivity.this, matched.get(0), null);
                        }
                    }
                });
    }
}
