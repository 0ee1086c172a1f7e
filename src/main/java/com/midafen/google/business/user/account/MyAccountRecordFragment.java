/*
 * Runs an account screen whose refresh scroll view holds a header layout and a three-page
 * ViewPager of record lists. Each page is a list fragment that gets the header height and a type
 * number. The base refresh fragment's load cycle gathers the account data from UserManager into
 * one AccountResult. User-status events either reload everything or tell single pages to refresh.
 * Page scrolls and selections pass the header's visible height to the incoming page, and scrollTo
 * slides the header up by at most maxHeaderTranslationY, turning pull-to-refresh off once the
 * header has moved.
 */
package com.midafen.google.business.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.AccountResult;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.update.UserThridPartBindInfo;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.utils.DisplayUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.fragment.BaseRefreshDetailFragment;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func4;

/**
 * scrollTo comes from ScrollCallback, and the page-change callbacks come from the ViewPager
 * listener that onViewCreated registers.
 */
public class MyAccountRecordFragment extends BaseRefreshDetailFragment<AccountResult> implements ViewPager.OnPageChangeListener, ScrollCallback {
    TextView tabTextView;

    /**
     * True until the first loadData call, which uses it to force the first load to show its
     * loading state.
     */
    private boolean isFirstLoading = true;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private static final String ARGS_TAB_INDEX = "args_tab_index";
    private UserManager userManager;

    protected TextView accountItem;
    /**
     * Tab-height dimension plus one pixel. It is the furthest scrollTo may move the header up, and
     * it is the limit each page receives in adjustScroll.
     */
    private int maxHeaderTranslationY;
    private View headerLayout;
    /**
     * Stores the starting tab in the arguments, and onViewCreated reads it with a default of 0.
     * ViewPager clamps values outside 0 to 2 to the nearest page.
     */
    public static MyAccountRecordFragment getInstance(int index) {
        MyAccountRecordFragment fragment = new MyAccountRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_TAB_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
        // Status 1 reloads the account data and every created list, 4 refreshes only the first
        // page, and 5 refreshes the second and third. Other codes are ignored. The subscription
        // ends at DESTROY, and the error action lets a failing stream end without RxJava throwing
        // OnErrorNotImplementedException.
        UserManager.getInstance().getStatusObservable().compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer.intValue() == 1) {
                    load(false);
                    refreshRecordList();
                } else if (integer.intValue() == 4) {
                    // pagerAdapter is only set in onViewCreated, so page refresh events that
                    // arrive before the view exists are dropped.
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyChanged(0);
                    }
                } else if (integer.intValue() == 5) {
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyChanged(1);
                        pagerAdapter.notifyChanged(2);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Override
    protected View createRefreshContent() {
        // Lets the inflated content stretch to the scroll view's height even when it is shorter,
        // so the pager below the header has room.
        pullToRefreshScrollView.getRefreshableView().setFillViewport(true);
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_fragment_account_record, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handed to every page fragment through the adapter's getItem.
        int headerHeight = getResources().getDimensionPixelOffset(com.caldatec.google.R.dimen.mkz_account_tab_height);
        maxHeaderTranslationY = getResources().getDimensionPixelOffset(com.caldatec.google.R.dimen.mkz_account_tab_height) + 1;
        headerLayout = view.findViewById(com.midafen.xmtj.book.R.id.content_layout);
        viewPager = (ViewPager) view.findViewById(com.caldatec.google.R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), headerHeight);
        viewPager.setAdapter(pagerAdapter);

        SmartTabLayout smartTabLayout = (SmartTabLayout) view.findViewById(com.caldatec.google.R.id.smart_tab_layot);
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View tabView = LayoutInflater.from(getActivity()).inflate(com.caldatec.google.R.layout.mkz_layout_ticket_record_tab, container, false);
                TextView textView = (TextView) tabView.findViewById(com.caldatec.google.R.id.tab_tv);
                // Each tab is 18% of the screen width. On a 1080 px screen that is 194.4, and the
                // int cast truncates it to 194 px.
                textView.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.18);
                // Labels follow the page order VIP, integral, ticket, and tabTextView ends up
                // holding whichever tab was created last.
                if (position == 0) {
                    tabTextView = textView;
                    tabTextView.setText(getText(com.midafen.novel.R.string.mkz_account_tab_vip));
                } else if (position == 1) {
                    tabTextView = textView;
                    tabTextView.setText(getText(com.midafen.novel.R.string.mkz_integral));
                } else if (position == 2) {
                    tabTextView = textView;
                    tabTextView.setText(getText(com.midafen.novel.R.string.mkz_account_tab_ticket));
                }
                return tabView;
            }
        });
        smartTabLayout.setViewPager(viewPager);
        Bundle args = getArguments();
        // Passes false so the chosen page shows at once instead of animating from page 0.
        if (args != null) {
            viewPager.setCurrentItem(args.getInt(ARGS_TAB_INDEX, 0), false);
        }



    }
    @Override
    protected void loadData(boolean show) {
        // The first call always loads with show true. Later calls with show true also refresh the
        // lists. For example, a first loadData(false) becomes super.loadData(true) with no list
        // refresh, and a later loadData(true) does both.
        super.loadData(isFirstLoading || show);
        if (!isFirstLoading && show) {
            refreshRecordList();
        }
        isFirstLoading = false;
    }

    @Override
    protected void load(boolean newAdd) {
        // Without login no request is made: pull-to-refresh is disabled and state 1 is set
        // directly. With login the pull gesture is re-enabled before loading.
        if (UserManager.isLogin()) {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.load(newAdd);
        } else {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            setState(1);
        }
    }

    private void refreshRecordList() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyAllChanged();
        }
    }

    @Override
    protected Observable<AccountResult> getObservable(boolean newAdd) {
        // Observable.just captures each UserManager value when getObservable is called, not when
        // it is subscribed. zip then emits a single AccountResult built from those four values.
        return Observable.zip(Observable.just(userManager.getUserInfo()),
                Observable.just(userManager.getFundInfo()), Observable.just(userManager.getUserRelationInfo()), Observable.just(userManager.getUserThridPartBindInfo()),
                new Func4<UserInfo, BaseUserFundInfo, UserRelationInfo, UserThridPartBindInfo, AccountResult>() {
                    @Override
                    public AccountResult call(UserInfo userInfo, BaseUserFundInfo baseUserFundInfo, UserRelationInfo userRelationInfo, UserThridPartBindInfo userThridPartBindInfo) {
                        AccountResult accountResult = new AccountResult(userInfo, baseUserFundInfo,userRelationInfo, userThridPartBindInfo);
                        return accountResult;
                    }
                });
    }



    /**
     * Maps a page position to the same label text as the tabs. Positions other than 0 to 2 leave
     * accountItem unchanged.
     */
    protected void setHeaderItem(int position) {
        switch (position) {
            case 0:
                accountItem.setText(getString(com.midafen.novel.R.string.mkz_account_tab_vip));
                break;
            case 1:
                accountItem.setText(getString(com.midafen.novel.R.string.mkz_integral));
                break;
            case 2:
                accountItem.setText(getString(com.midafen.novel.R.string.mkz_account_tab_ticket));
                break;
        }
    }
    @Override
    protected void onLoadSuccess(AccountResult result) {
    }

    @Override
    protected void onLoadFailed(Throwable error) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentPosition = viewPager.getCurrentItem();
        // A positive pixel offset means the pager sits between two pages. If position is below the
        // current item, the page at position is coming into view, and otherwise position + 1 is.
        // With current 1, position 0 picks page 0 and position 1 picks page 2.
        if (positionOffsetPixels > 0) {
            Fragment willShow;
            if (position < currentPosition) {
                willShow = pagerAdapter.getCurrentFragment(position);
            } else {
                willShow = pagerAdapter.getCurrentFragment(position + 1);
            }
            // Passes the header's visible height (its height plus a translation that is zero or
            // negative), its full height and the limit. A height of 200 with translation -50 gives
            // 150.
            if (willShow instanceof ScrollObserver) {
                ((ScrollObserver) willShow).adjustScroll((int) (headerLayout.getHeight() + headerLayout.getTranslationY()),
                        headerLayout.getHeight(), maxHeaderTranslationY);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Aligns the newly selected page in the same way once the selection changes, whether that
        // comes from a drag or from setCurrentItem.
        Fragment currentFragment = pagerAdapter.getCurrentFragment(position);
        if (currentFragment instanceof ScrollObserver) {
            ((ScrollObserver) currentFragment).adjustScroll((int) (headerLayout.getHeight() + headerLayout.getTranslationY()),
                    headerLayout.getHeight(), maxHeaderTranslationY);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        // Header movement is ignored when logged out, which leaves pull-to-refresh in the DISABLED
        // mode that load set.
        if (!UserManager.isLogin()) {
            return;
        }
        // scrollX is negated and clamped to the range from -maxHeaderTranslationY to 0. With a
        // limit of 121, an input of 50 gives -50, 300 gives -121, and -10 gives 0.
        float translationY = Math.max(-scrollX, -maxHeaderTranslationY);
        translationY = Math.min(0, translationY);
        headerLayout.setTranslationY(translationY);
        // Pull-to-refresh is offered only while the header is fully shown, so pulling on a
        // scrolled page does not start a refresh.
        if (translationY >= 0) {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Builds the three pages and relays refresh requests to pages that already exist.
     */
    private static final class PagerAdapter extends MkzFragmentPageAdapter {
        private int headerHeight;

        public PagerAdapter(FragmentManager fm, int headerHeight) {
            super(fm);
            this.headerHeight = headerHeight;
        }


        void notifyAllChanged() {
            for (int i = 0; i < getCount(); i++) {
                // Anything that is not a BaseRecordListFragment, null included, fails the
                // instanceof check and is skipped.
                Fragment fragment = getCurrentFragment(i);
                if (fragment instanceof BaseRecordListFragment) {
                    ((BaseRecordListFragment) fragment).notifyChanged();
                }
            }
        }

        void notifyChanged(int index) {
            Fragment fragment = getCurrentFragment(index);
            if (fragment instanceof BaseRecordListFragment) {
                ((BaseRecordListFragment) fragment).notifyChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Type numbers 1, 3 and 4 go with the VIP, integral and month-ticket lists. Every
            // position other than 0 and 1 gets the month-ticket list.
            if (position == 0) {
                return VipRecordListFragment.getInstance(headerHeight,1);
            } else if (position == 1) {
                return IntegralListFragment.getInstance(headerHeight,3);
            } else {
                return MonthTicketRecordListFragment.getInstance(headerHeight,4);
            }
        }

        /**
         * The body is empty and never calls super, so the base adapter does not destroy pages that
         * leave the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Must match the three branches in getItem and the three tab labels.
            return 3;
        }
    }
}
