/*
 * Hosts a three-page pager of MyLimitTicketListFragment lists with custom tab labels, and runs
 * updateLimitNum on three triggers: once after the pager is built, whenever any code emits
 * UPDATE_LIMIT on the shared static subject, and whenever EventBus delivers a code-0 message whose
 * text is "5". onCreate reads the starting tab from arguments, registers with EventBus and
 * subscribes to the subject. The lifecycle binding ends the subject subscription at DESTROY, and
 * onDestroy unregisters from EventBus. The pager itself is built in initView, called from
 * onViewCreated.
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

import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MyLimitTicketFragment extends BaseDetailFragment implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one stream is shared by every instance; emitting UPDATE_LIMIT reaches each
     * fragment subscribed between its onCreate and DESTROY, and an instance not yet created misses
     * the value because a PublishSubject does not replay.
     */
    public static final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();

    public static final int UPDATE_LIMIT = 1001;

    private TextView tabNotUsed;//未使用
    private TextView tabUsed;//已使用
    private TextView tabExpire;//已过期
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;

    private UserManager userManager;
    /**
     * Starting page, read from arguments in onCreate and clamped to 0–2 in initView.
     */
    private int tabIndex = 0;
    private static String TAB_INDEX = "tab_index";
    //默认数量
    private static final String NOT_KNOW_COUNT = "-";
    private List<Fragment> fragmentList;

    private static final String ARG_LIMIT_TICKET_TYPE = "args_limit_ticket_type";

    private final AtomicInteger errorCount = new AtomicInteger();

    /**
     * The value is stored under TAB_INDEX, so it selects the first visible page rather than a
     * ticket type: page 0 is not used, 1 used, 2 expired.
     */
    public static MyLimitTicketFragment getInstance(int type) {
        MyLimitTicketFragment fragment = new MyLimitTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_INDEX, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_my_read_ticket, parent, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Arguments are read and the EventBus registration made before super.onCreate; the
        // registration is undone in onDestroy.
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(TAB_INDEX, 0);
        }
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
        // Values other than UPDATE_LIMIT are ignored, and errors end in the empty handler below.
        eventPublishSubject.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                int type = integer.intValue();
                switch (type) {
                    case UPDATE_LIMIT:
                        updateLimitNum();
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        userManager = UserManager.getInstance();
        // The host activity is finished for a visitor, though the rest of onCreate has already
        // run.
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
        // SmartTabLayout builds the tab views when setViewPager is called, so this provider has to
        // be installed first. Each label starts with the "-" placeholder, and its TextView is kept
        // in a field so a count can be written later. A position past 2 gets a tab with no text
        // set.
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
        // Pages are added with types 0, 2, 1. By the list fragment's constants, this maps page 0
        // to not used, page 1 to used and page 2 to expired, matching the tab labels above.
        fragmentList = new ArrayList<>();
        fragmentList.add(MyLimitTicketListFragment.getInstance(0));
        fragmentList.add(MyLimitTicketListFragment.getInstance(2));
        fragmentList.add(MyLimitTicketListFragment.getInstance(1));
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        smartTabLayout.setViewPager(viewPager);
        // An out-of-range start falls back to the first page; for example, getInstance(5) gives 5
        // > 2, so page 0.
        tabIndex = (tabIndex >= 0 && tabIndex <= fragmentList.size() - 1) ? tabIndex : 0;
        viewPager.setCurrentItem(tabIndex);
        updateLimitNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // A code-0 message must carry non-null text, since getMsg() is compared without a check;
        // other codes and texts are ignored.
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 0 && eventBusMsgBean.getMsg().equals("5")) {
            updateLimitNum();
            Ln.d("DataOpt", "限免券刷新");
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
         * page, so no page fragment is released here.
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


    public void updateLimitNum() {
    }


}
