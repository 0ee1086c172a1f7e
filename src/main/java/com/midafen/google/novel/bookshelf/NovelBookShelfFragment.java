/*
 * Runs a two-tab bookshelf, history at index 0 and favorites at index 1, over a ViewPager, and
 * swaps between the tab strip and a manage bar. Two static PublishSubjects let other code
 * broadcast login changes and manage-button refreshes; each instance subscribes in onCreate until
 * it is destroyed. Selecting a page ends manage mode on the page being left, clears isManaging,
 * then refreshes the manage icon, the favorites bar, the title and the new page's list. The manage
 * and done buttons both go through doManage. That method flips isManaging and tells the current
 * page to start or finish managing. currentTab, isManaging and pagerAdapter are inherited state
 * shared by all these paths.
 */
package com.midafen.google.novel.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.business.cache.DirtyCacheCleaner;
import com.midafen.google.business.main.bookshelf.BookManager;
import com.midafen.google.business.main.bookshelf.UpdateListView;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.business.user.UserManager;
import com.midafen.novel.ui.bookshelf.BaseNovelBookShelfFragment;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.utils.MkzDialogUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class NovelBookShelfFragment extends BaseNovelBookShelfFragment implements View.OnClickListener, BookshelfTabManage{
    /**
     * 登录状态变化
     */
    public static final PublishSubject<Boolean> LOGIN_STATUS_CHANGE_PUBLISH_SUBJECT = PublishSubject
            .create();

    /**
     * Subscribers ignore the emitted value; any emission just makes each instance recompute its
     * manage button.
     */
    private static final PublishSubject<Boolean> STATE_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * 切换登录账号通知
     */
    public static void loginStatusChange(boolean isLogin) {
        if (LOGIN_STATUS_CHANGE_PUBLISH_SUBJECT == null) {
            return;
        }
        LOGIN_STATUS_CHANGE_PUBLISH_SUBJECT.onNext(isLogin);
    }

    /**
     * 切换管理状态
     */
    public static void changeManageState(){
        STATE_PUBLISH_SUBJECT.onNext(true);
    }


    /**
     * Returns quietly when the view is absent, so the login subscription may call it at any time.
     */
    public void showHideFavoriteLl(boolean show) {
        if (null == favoriteLl) {
            return;
        }
        favoriteLl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to DESTROY, so the subscription ends when the fragment is destroyed; the favorites
        // bar shows only on tab 1 with a logged-in user.
        LOGIN_STATUS_CHANGE_PUBLISH_SUBJECT.compose(
                this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        showHideFavoriteLl(currentTab == 1
                                && isLogin);
                    }
                });
        // onError is empty, so an error from the subject ends this subscription without any
        // visible effect.
        STATE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean state) {
                // 切换管理状态
                updateManageViewState();
            }
        });
    }

    public void updateFavoriteCount(int val) {
        if (null == favoriteCountTv) {
            return;
        }
        String strValue = "";
        // Negative values mean the count is unknown: -1 is shown as "-", while 12 is shown as
        // "12", and both are passed into the same format string.
        if (val < 0) {
            strValue = "-";
        } else {
            strValue = val + "";
        }
        favoriteCountTv.setText(getString(com.midafen.novel.R.string.mkz_master_favorite_count,strValue));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIv.setOnClickListener(this);
        ivManage.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        // Tab order must match fragmentList below: index 0 is history, index 1 is favorites.
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_bookshelf_tab_history));
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_bookshelf_tab_favorite));
        // pagerAdapter is assigned later in this method, so on a first creation this call returns
        // at its null check.
        updateManageViewState();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must run before currentTab changes, so that finishManage(false) reaches the page
                // being left rather than the new one.
                resetManageState(currentTab);
                currentTab = position;
                // Leaving a tab always exits manage mode, even when the new page also supports it.
                isManaging = false;
                updateManageViewState();
                showHideFavoriteLl(UserManager.getInstance()
                        .isLogin() && position == 1);
                recordFragmentEnter(position);
                Fragment fragment = pagerAdapter.getItem(currentTab);
                if (null != fragment && fragment instanceof UpdateListView) {
                    ((UpdateListView) fragment).refreshListView();
                }
                updateManageTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Rebuilt on every view creation; the list indexes are the tab positions used by
        // currentTab.
        fragmentList = new ArrayList<>();
        fragmentList.add(NovelHistoryListFragment.newInstant());
        NovelFavoriteListFragment novelFavoriteListFragment = NovelFavoriteListFragment.newInstant();
        fragmentList.add(novelFavoriteListFragment);
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        showHideFavoriteLl(UserManager.getInstance().isLogin()
                && currentTab == 1);
        // Defaults to tab 0, history. A "tabs" argument such as [1] opens favorites, and only its
        // first entry is used.
        int current = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Integer> tabs = bundle.getIntegerArrayList("tabs");
            if (null != tabs && !tabs.isEmpty()) {
                current = tabs.get(0);
            }
            tabLayout.setCurrentItem(current);
            currentTab = current;
        } else {
            tabLayout.setCurrentItem(current);
            currentTab = current;
        }
    }

    @Override
    public void updateArgument(Bundle bundle) {
        // Switches the tab of an already shown fragment; a null bundle or a missing or empty list
        // leaves the tab unchanged.
        if (bundle == null) {
            return;
        }
        ArrayList<Integer> tabs = bundle.getIntegerArrayList("tabs");
        if (null != tabs && !tabs.isEmpty()) {
            setCurrentItem(tabs.get(0));
        }
    }

    // 当前页为历史页时按缓存刷新
    public void updateHistoryView() {
        // Returns before the view and adapter exist, and it refreshes only when the visible page
        // is the history list.
        if (null == pagerAdapter || null == viewPager) {
            return;
        }
        Fragment fragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
        if (fragment instanceof NovelHistoryListFragment) {
            ((NovelHistoryListFragment) fragment).updateViewByPreferenceCache();
        }
    }

    public void setCurrentItem(int index){
        // Only moves the pager and does not touch currentTab; the page-change handling does that
        // bookkeeping.
        if (viewPager != null && currentTab != index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Passes false to finishManage, unlike doManage, which passes true when the user ends
     * managing.
     */
    private void resetManageState(int position) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getCurrentFragment(position);
        if (fragment instanceof BookManager) {
            ((BookManager) fragment).finishManage(false);
        }
    }

    private void showDataClearDialog(){
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        int cleanCount = DirtyCacheCleaner.getCleanCount(activity);
        if (cleanCount > 0) {
            MkzDialogUtils.showDialogWithBtn(activity, "", activity.getString(com.midafen.novel.R.string.mkz_cache_clear_dirty_hint), false, activity.getString(com.midafen.novel.R.string.mkz_sure), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, null);
            DirtyCacheCleaner.resetCleanCount(activity);

        }
    }

    /**
     * Sets mTitle for getSelectedTabName; any other position keeps the previous title.
     */
    private void recordFragmentEnter(int position) {
        Activity context = getActivity();
        switch (position) {
            case 0:
                mTitle = "历史";
                break;
            case 1:
                mTitle = "收藏";
                break;
            default:
                break;
        }
    }

    /**
     * 更新管理按钮按钮状态
     */
    private void updateManageViewState() {
        // The icon shows only when the current page is a manager that reports needManage; for any
        // other page the manage bar and the icon are both hidden.
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getCurrentFragment(currentTab);
        if (fragment instanceof BookManager) {
            if (((BookManager) fragment).needManage()) {
                ivManage.setVisibility(View.VISIBLE);
            } else {
                ivManage.setVisibility(View.GONE);
            }
        } else {
            rlManage.setVisibility(View.GONE);
            ivManage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on pagerAdapter from onViewCreated, which runs before onResume, and it refreshes
        // the current tab's list each time the screen returns.
        Fragment fragment = pagerAdapter.getItem(currentTab);
        if (null != fragment && fragment instanceof UpdateListView) {
            ((UpdateListView) fragment).refreshListView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.back_iv) {
            // Finishes the host activity unless it is already finishing.
            if (null != getActivity() && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else if (id == com.caldatec.google.R.id.iv_manage) {
            //编辑
            doManage();
            // Entering manage mode replaces the tab strip with the manage bar and its
            // page-specific title.
            hideTabBar();
        } else if (id == com.caldatec.google.R.id.tv_done) {
            // Tapped while managing, so doManage flips isManaging off, restores the tabs and
            // passes true to finishManage.
            doManage();
            showTabBar();
        }
    }

    public boolean isManaging() {
        return isManaging;
    }

    /**
     * Toggles isManaging. When the current page is not a manager, nothing changes, not even the
     * flag. Turning on calls manageBook; turning off restores the tab bar first, then calls
     * finishManage(true).
     */
    public void doManage() {
        //编辑
        Fragment fragment = pagerAdapter.getCurrentFragment(currentTab);
        if (!(fragment instanceof BookManager)) {
            return;
        }
        BookManager bookManager = (BookManager) fragment;
        isManaging = !isManaging;
        if (isManaging) {
            bookManager.manageBook();
        } else {
            showTabBar();
            bookManager.finishManage(true);
        }
    }

    public String getSelectedTabName() {
        // When no page has been selected yet, mTitle is null or empty, so the history title is
        // returned.
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        return "历史";
    }

    @Override
    public void hideTabBar() {
        // The title follows the current page's type; a page of any other type keeps the previous
        // title text.
        Fragment fragment = pagerAdapter.getCurrentFragment(currentTab);
        if (fragment instanceof NovelHistoryListFragment) {
            tvTitle.setText(getText(com.velneren.R.string.mkz_manage_history));
        } else if (fragment instanceof NovelFavoriteListFragment) {
            tvTitle.setText(getText(com.velneren.R.string.mkz_manage_favorite));
        } else if (fragment instanceof NovelCacheListFragment) {
            tvTitle.setText(getText(com.midafen.novel.R.string.mkz_manage_cache));
        }
        tabContent.setVisibility(View.GONE);
        rlManage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTabBar() {
        // Clears isManaging itself, so an outside call leaves the flag matching the visible bar.
        isManaging = false;
        tabContent.setVisibility(View.VISIBLE);
        rlManage.setVisibility(View.GONE);
    }
}
