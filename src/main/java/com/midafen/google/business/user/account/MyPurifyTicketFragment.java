/*
 * Hosts a three-page pager of MyPurifyTicketListFragment lists and adds a row showing when the
 * purify card in use expires. The row is read from userManager's fund info, formatted in
 * showUsePurifyTicket, and hidden when no card is in use or its time has passed. The row is
 * refreshed after the pager is built, on UPDATE_PURIFY from the static subject, and when
 * UserManager's status stream emits 10. updatePurifytNum runs after the build, on UPDATE_PURIFY,
 * and on a code-0 EventBus message with text "6". Both subscriptions end at DESTROY, and EventBus
 * is unregistered in onDestroy.
 */
package com.midafen.google.business.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MyPurifyTicketFragment extends BaseDetailFragment implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances. UPDATE_PURIFY has the same value, 1001, as
     * MyLimitTicketFragment.UPDATE_LIMIT, but the two subjects are separate, so neither screen
     * sees the other's events.
     */
    public static final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();
    public static final int UPDATE_PURIFY = 1001;

    private TextView tabNotUsed;//未使用
    private TextView tabUsed;//已使用
    private TextView tabExpire;//已过期
    private FrameLayout purifyExpireDateFl;//净化卡到期时间
    private TextView purifyExpireDateTv;//净化卡到期时间
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;

    private UserManager userManager;
    private int tabIndex = 0;
    private static String TAB_INDEX = "tab_index";
    //默认数量
    private static final String NOT_KNOW_COUNT = "-";
    private List<Fragment> fragmentList;

    private static final String ARG_LIMIT_TICKET_TYPE = "args_limit_ticket_type";

    private final AtomicInteger errorCount = new AtomicInteger();

    /**
     * The argument picks the starting page, not a ticket type; an index outside 0–2 falls back to
     * page 0 in initView.
     */
    public static MyPurifyTicketFragment getInstance(int type) {
        MyPurifyTicketFragment fragment = new MyPurifyTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_INDEX, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View createContentView(ViewGroup parent) {
        // The expire-date row is made visible at inflation, and both row views are kept for
        // showUsePurifyTicket, which hides the row again when no card is in use.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_my_read_ticket, parent, false);
        purifyExpireDateFl = view.findViewById(R.id.purify_date_fl);
        purifyExpireDateFl.setVisibility(View.VISIBLE);
        purifyExpireDateTv = view.findViewById(R.id.purify_date_tv);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(TAB_INDEX, 0);
        }
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
        eventPublishSubject.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // The Integer is unboxed for the switch, so a null emission would throw;
                // UPDATE_PURIFY refreshes both the counts and the expire row.
                switch (integer) {
                    case UPDATE_PURIFY:
                        updatePurifytNum();
                        updateUsePurifyTicket();
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        userManager = UserManager.getInstance();
        // For a visitor the host activity is finished; the same check repeats on each status
        // update in initView.
        if (userManager.isVisitor()) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView(view);
        setState(1);
    }

    private void initView(View view) {
        smartTabLayout = view.findViewById(R.id.smart_tab_layot);
        viewPager = view.findViewById(R.id.view_pager);
        // The provider must be set before setViewPager, which builds the tabs. Each label starts
        // at "-", and its TextView is kept for later counts.
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, final androidx.viewpager.widget.PagerAdapter adapter) {
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_read_ticket_tab, container, false);
                TextView textView = tabView.findViewById(R.id.tab_tv);
                if (position == 0) {
                    tabNotUsed = textView;
                    tabNotUsed.setText(getString(com.midafen.novel.R.string.mkz_not_used_count, NOT_KNOW_COUNT));
                } else if (position == 1) {
                    tabUsed = textView;
                    tabUsed.setText(getString(com.midafen.novel.R.string.mkz_used_count, NOT_KNOW_COUNT));
                } else if (position == 2) {
                    tabExpire = textView;
                    tabExpire.setText(getString(com.midafen.novel.R.string.mkz_expire_count, NOT_KNOW_COUNT));
                }
                return tabView;
            }
        });
        // Types 0, 2, 1 give pages not used, used and expired, matching the tab labels.
        fragmentList = new ArrayList<>();
        fragmentList.add(MyPurifyTicketListFragment.getInstance(0));
        fragmentList.add(MyPurifyTicketListFragment.getInstance(2));
        fragmentList.add(MyPurifyTicketListFragment.getInstance(1));
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        smartTabLayout.setViewPager(viewPager);
        // For example, a start index of -1 or 3 is out of range and becomes 0.
        tabIndex = (tabIndex >= 0 && tabIndex <= fragmentList.size() - 1) ? tabIndex : 0;
        viewPager.setCurrentItem(tabIndex);
        updatePurifytNum();
        updateUsePurifyTicket();
        //刷新入口
        UserManager.getInstance().getStatusObservable().compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Only status 10 is acted on; other values are ignored.
                if (integer == 10) {
                    if (userManager.isVisitor()) {
                        getActivity().finish();
                        return;
                    }
                    // With no fund info the row keeps its current state; a null bean still hides
                    // the row, since showUsePurifyTicket checks for it.
                    if (userManager.getFundInfo() != null) {
                        showUsePurifyTicket(userManager.getFundInfo().getPurifyUseBean());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * 当前正在使用的净化卡到期时间
     */
    public void updateUsePurifyTicket() {
        // use_time is in seconds. The 1000L makes the product long, e.g. 1,700,000,000 × 1000 =
        // 1,700,000,000,000 ms, which is past int range. Without a card in use the row is hidden.
        if (userManager.getFundInfo() != null && userManager.getFundInfo().getPurifyUseBean() != null && userManager.getFundInfo().getPurifyUseBean().getUse_time() * 1000L > System.currentTimeMillis()) {
            showUsePurifyTicket(userManager.getFundInfo().getPurifyUseBean());
        } else {
            showUsePurifyTicket(null);
        }
    }

    /**
     * Shows the row only for a non-null bean whose use_time in seconds, scaled to milliseconds, is
     * still ahead of the clock; otherwise it hides the row and clears the text. The time check
     * repeats here because the status path calls this method without one.
     */
    private void showUsePurifyTicket(PurifyUseBean purifyUseBean) {
        if (purifyUseBean != null && purifyUseBean.getUse_time() * 1000L > System.currentTimeMillis()) {
            purifyExpireDateFl.setVisibility(View.VISIBLE);
            Date date = new Date(purifyUseBean.getUse_time() * 1000L);
            // The pattern gives year.month.day hour:minute in the device's default time zone and
            // locale, and a new formatter is made on each call.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String time = format.format(date);
            purifyExpireDateTv.setText(time);
        } else {
            purifyExpireDateFl.setVisibility(View.GONE);
            purifyExpireDateTv.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // getMsg() is compared without a null check, and only the counts refresh here, not the
        // expire row.
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 0 && eventBusMsgBean.getMsg().equals("6")) {
            updatePurifytNum();
            Ln.d("DataOpt", "净化卡刷新");
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void clickErrorRefresh() {

    }

    private class PagerAdapter extends MkzFragmentPageAdapter {

        private List<Fragment> fragmentList;

        PagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isNotEmpty(fragmentList) ? fragmentList.size() : 0;
        }

        /**
         * The empty body skips whatever MkzFragmentPageAdapter would do when the pager drops a
         * page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void updatePurifytNum() {
    }


}
