/*
 * Hosts the bookshelf's three pages (history, favorite, cache) in a ViewPager under a tab strip,
 * and runs a shared manage mode over whichever page is selected. PagerAdapter builds the pages
 * lazily and keeps them in fragmentList. Pages implementing BookManager are driven through
 * manageBook, finishManage and needManage, and pages implementing UpdateListView reload on
 * selection and on resume. The manage icon, and the swap between the tab row and the manage bar,
 * follow currentTab and isManaging. Any code can ask every live instance to recheck the icon
 * through the static subject. With no network and cached data present, the cache page opens first
 * and the dirty-cache hint is offered.
 */
package com.midafen.google.business.main.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.booklist.BookListActivity;
import com.midafen.google.business.cache.DirtyCacheCleaner;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * 书架界面
 */
public class BookshelfFragment extends BaseRxFragment implements View.OnClickListener, BookshelfTabManage {

    /**
     * Assigned in onViewCreated only after the three tabs are added; until then that method works
     * on a local variable of the same name.
     */
    MkzPageIndicatorLayout1 tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Index 0 to 2 of the selected page, used to look up the page for manage actions and refresh;
     * onPageSelected overwrites it only after the old page has left manage mode.
     */
    private int currentTab;
    private FrameLayout manageViewTitle;
    /**
     * True while the selected page is in manage mode; doManage flips it, and showTabBar and every
     * page change clear it.
     */
    private boolean isManaging;
    /**
     * One slot per tab, filled on first request by PagerAdapter.getItem so each position keeps a
     * single page instance; the length matches getCount.
     */
    private Fragment[] fragmentList = new Fragment[3];
    private RelativeLayout rootView;
    private ImageView ivManage;
    private RelativeLayout rlManage;
    private TextView tvTitle;
    private TextView tvDone;
    private LinearLayout tabContent;
    /**
     * Empty until the first page change sets it, which is why getSelectedTabName falls back to the
     * history label.
     */
    private String mTitle="";//选中的标题名称

    /**
     * Static, so one subject serves every instance; each instance subscribes in onCreate until
     * DESTROY, and every emission makes it recheck the manage icon.
     */
    private static final PublishSubject<Boolean> STATE_PUBLISH_SUBJECT = PublishSubject.create();

    public static void changeManageState() {
        STATE_PUBLISH_SUBJECT.onNext(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding to DESTROY drops the subscription together with the fragment. An emission that
        // arrives before onViewCreated is ignored, because updateManageViewState returns while
        // pagerAdapter is null.
        STATE_PUBLISH_SUBJECT.compose(BookshelfFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        updateManageViewState();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding equal to the status bar height keeps the content below the status bar.
        getView().setPadding(0, StatusBarCompat.getStatusBarHeight(getActivity()), 0, 0);
        tabContent = view.findViewById(com.caldatec.google.R.id.tab_title_content);
        rlManage = view.findViewById(com.caldatec.google.R.id.rl_manage);
        tvDone = view.findViewById(com.caldatec.google.R.id.tv_done);
        tvTitle = view.findViewById(com.caldatec.google.R.id.tv_title);
        tvDone.setOnClickListener(this);

        // Local copy; the field is set from it once the tabs are in place.
        MkzPageIndicatorLayout1 tabLayout = view.findViewById(com.velneren.R.id.tab_layout);

        ivManage = view.findViewById(com.caldatec.google.R.id.iv_manage);
        ivManage.setOnClickListener(this);
        view.findViewById(com.caldatec.google.R.id.iv_booklist).setOnClickListener(this);
        tabLayout.setTabTextSize(DisplayUtils.sp2px(getContext(), 18), DisplayUtils.sp2px(getContext(), 18));
        // Tabs are added in the order history, favorite, cache, which must match positions 0, 1
        // and 2 in PagerAdapter.getItem and recordFragmentEnter.
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_bookshelf_tab_history));
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_bookshelf_tab_favorite));
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_bookshelf_tab_cache));
        this.tabLayout = tabLayout;
        rootView = view.findViewById(com.caldatec.google.R.id.bookshelf_manage_layout);
        viewPager = (ViewPager) view.findViewById(com.caldatec.google.R.id.pager);
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page of the three, so once a page is created it is not
        // destroyed when the user swipes away, and its state is kept.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        //无网络时跳到缓存列表
        if (!NetworkUtils.isNetworkAvailable(getContext()) && CacheDataUtils.hasCacheData()) {
            tabLayout.setCurrentItem(2);
            currentTab = 2;
            // Called directly because the page-change listener is only attached further down, so
            // selecting tab 2 at this point never reaches onPageSelected.
            showDataClearDialog();
        } else {
            Bundle argument = getArguments();
            if (argument != null) {
                // Only the first entry of the tabs list counts: for tabs = [1, 2] the favorite
                // page opens. A missing or empty list opens page 0.
                ArrayList<Integer> tabs = argument.getIntegerArrayList("tabs");
                int currentItem = 0;
                if (tabs != null && !tabs.isEmpty()) {
                    currentItem = tabs.get(0);
                }
                tabLayout.setCurrentItem(currentItem);
                currentTab = currentItem;
            } else {
                tabLayout.setCurrentItem(0);
                currentTab = 0;
            }
        }
        // Sets the manage icon for the starting page before any page change has happened.
        updateManageViewState();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must run before currentTab changes, because it looks up the page being left by
                // its old index. It ends that page's manage mode with finishManage(false), whereas
                // leaving through doManage passes true.
                resetManageState(currentTab);
                currentTab = position;
                isManaging = false;
                updateManageViewState();
                recordFragmentEnter(position);
                // The cache page offers the dirty-cache hint on every selection, but the hint
                // appears only while the cleaner's count is above zero.
                if (currentTab == 2) {
                    showDataClearDialog();
                }
                // getItem builds the page if needed and otherwise returns the cached instance, so
                // the page now visible reloads its list.
                Fragment item = pagerAdapter.getItem(currentTab);
                if (item != null) {
                    if (item instanceof UpdateListView) {
                        ((UpdateListView) item).refreshListView();
                    }
                }

            }
        });
    }

    @Override
    public void updateArgument(Bundle argument) {
        if (argument != null) {
            ArrayList<Integer> tabs = argument.getIntegerArrayList("tabs");
            int currentItem = 0;
            if (tabs != null && !tabs.isEmpty()) {
                currentItem = tabs.get(0);
                setCurrentItem(currentItem);
            }
        }
    }

    /**
     * 根据偏好来刷新历史界面
     */
    public void updateHistoryView() {
        // Does nothing before onViewCreated has created the adapter and the pager, or when the
        // visible page is not the history page.
        if (pagerAdapter != null && viewPager != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
            if (currentFragment instanceof HistoryListFragment) {
                ((HistoryListFragment) currentFragment).updateViewByPreferenceCache();
            }
        }
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            // Skips the call when the pager is not built yet or the page is already selected.
            if (currentTab != position) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Ends manage mode on the page at the given index when it implements BookManager; any other
     * page is left alone.
     */
    private void resetManageState(int position) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment currentFragment = pagerAdapter.getCurrentFragment(position);
        if (!(currentFragment instanceof BookManager)) {
            return;
        }

        ((BookManager) currentFragment).finishManage(false);
    }

    /**
     * 缓存清除的提示
     */
    private void showDataClearDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Shown at most once per nonzero count, since the count is reset right after the dialog
        // opens. For example, with a count of 4 the dialog shows once, and later cache-tab visits
        // show nothing until the count is above zero again.
        int dirtyCacheCount = DirtyCacheCleaner.getCleanCount(activity);
        if (dirtyCacheCount > 0) {
            MkzDialogUtils.showDialogWithBtn(activity, "", activity.getString(com.midafen.novel.R.string.mkz_cache_clear_dirty_hint),false,
                    activity.getString(com.midafen.novel.R.string.mkz_sure), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null);
            DirtyCacheCleaner.resetCleanCount(activity);
        }
    }

    private void recordFragmentEnter(int position) {
        getActivity();
        // Maps the page index to the label read by getSelectedTabName; an index outside 0 to 2
        // keeps the old label.
        switch (position) {
            case 0://历史
                mTitle = "历史";
                break;
            case 1://收藏
                mTitle = "收藏";
                break;
            case 2://缓存
                mTitle = "缓存";
                break;
        }
    }

    /**
     * The icon shows only when the selected page implements BookManager and its needManage returns
     * true; every other case hides it. Nothing happens before the adapter exists.
     */
    private void updateManageViewState() {
        if (pagerAdapter == null) {
            return;
        }
        Fragment currentFragment = pagerAdapter.getCurrentFragment(currentTab);
        if ((currentFragment instanceof BookManager)) {
            if (((BookManager) currentFragment).needManage()) {
                ivManage.setVisibility(View.VISIBLE);
            } else {
                ivManage.setVisibility(View.GONE);
            }
        } else {
            ivManage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pagerAdapter is set in onViewCreated, which runs before onResume, so the selected page
        // can reload its list each time the fragment comes back.
        Fragment item = pagerAdapter.getItem(currentTab);
        if (item != null) {
            if (item instanceof UpdateListView) {
                ((UpdateListView) item).refreshListView();
            }
        }
    }

    /**
     * Returns the same page instance per position through fragmentList instead of creating a new
     * one on each call.
     */
    private class PagerAdapter extends MkzFragmentPageAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (fragmentList[position] == null) {
                    fragmentList[position] = new HistoryListFragment();
                }
            } else if (position == 1) {
                if (fragmentList[position] == null) {
                    fragmentList[position] = new FavoriteListFragment();
                }
            } else if (position == 2) {
                if (fragmentList[position] == null) {
                    fragmentList[position] = new CacheListFragment();
                }
            }
            // Positions must lie in 0 to 2, as getCount reports three pages; each branch creates a
            // page only when its slot is still empty.
            return fragmentList[position];
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View view) {
        // Entering: doManage turns isManaging on and starts the page's manage mode, then
        // hideTabBar swaps the tab row for the manage bar.
        if (view.getId() == com.caldatec.google.R.id.iv_manage) {
            doManage();
            hideTabBar();
        } else if (view.getId() == com.caldatec.google.R.id.tv_done) {
            // When isManaging is true, doManage flips it off, restores the tab row and calls
            // finishManage(true); showTabBar then makes sure the tab row is back.
            doManage();
            showTabBar();
        } else if (view.getId() == com.caldatec.google.R.id.iv_booklist) {
            startActivity(BookListActivity.genIntent(getContext()));
        }
    }

    public boolean isManaging() {
        return isManaging;
    }

    /**
     * Toggles manage mode on the selected page. A page that does not implement BookManager returns
     * before isManaging changes. On leaving, showTabBar runs before finishManage(true), and
     * showTabBar also clears isManaging.
     */
    public void doManage() {
        Fragment currentFragment = pagerAdapter.getCurrentFragment(currentTab);
        if (!(currentFragment instanceof BookManager)) {
            return;
        }
        BookManager handler = (BookManager) currentFragment;
        isManaging = !isManaging;
        if (isManaging) {
            handler.manageBook();
        } else {
            showTabBar();
            handler.finishManage(true);
        }
    }

    /**
     * Returns the history label until the first page change has set mTitle.
     */
    public String getSelectedTabName(){
        if(!TextUtils.isEmpty(mTitle)){
            return mTitle;
        }else{
            return "历史";
        }
    }

    /**
     * The title names the selected page's kind, and a page of another type leaves the previous
     * title in place. The tab row is then hidden and the manage bar shown.
     */
    @Override
    public void hideTabBar() {
        Fragment currentFragment = pagerAdapter.getCurrentFragment(currentTab);
        if (currentFragment instanceof HistoryListFragment) {
            tvTitle.setText(getText(com.velneren.R.string.mkz_manage_history));
        } else if (currentFragment instanceof FavoriteListFragment) {
            tvTitle.setText(getText(com.velneren.R.string.mkz_manage_favorite));
        } else if (currentFragment instanceof CacheListFragment) {
            tvTitle.setText(getText(com.midafen.novel.R.string.mkz_manage_cache));
        }
        tabContent.setVisibility(View.GONE);
        rlManage.setVisibility(View.VISIBLE);

    }

    @Override
    public void showTabBar() {
        isManaging = false;
        tabContent.setVisibility(View.VISIBLE);
        rlManage.setVisibility(View.GONE);
    }
}
