/*
 * Shows the user's read tickets in three tabs, each a ReadTicketPageFragment, in a ViewPager
 * driven by the child fragment manager. onCreate reads the start tab and closes the activity for
 * visitors. onViewCreated builds custom tab views whose counts show "-", fills the pager and calls
 * setState(1). Each page is a pull-to-refresh list whose getObservable gives an empty
 * PageDataList, and it passes its type to ReadTicketListAdapter.
 */
package com.midafen.google.business.user.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.ReadTicketBean;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.base.fragment.BasePageListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Read tickets (coupons) in three tabs, not used / used / expired, like MyLimitTicketFragment.
 */
public class MyReadTicketFragment extends BaseDetailFragment {
    private static final String TAB_INDEX = "tab_index";
    private static final String NOT_KNOW_COUNT = "-";

    /**
     * Position of the tab to open; onViewCreated sends values out of range to the first tab.
     */
    private int tabIndex = 0;

    public static MyReadTicketFragment getInstance(int tabIndex) {
        MyReadTicketFragment fragment = new MyReadTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(TAB_INDEX, 0);
        }
        super.onCreate(bundle);
        // This checks for a visitor rather than for the login state. finish only closes the host
        // activity, so the rest of the setup still runs.
        if (UserManager.getInstance().isVisitor()) {
            getActivity().finish();
        }
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_my_read_ticket, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SmartTabLayout smartTabLayout = view.findViewById(R.id.smart_tab_layot);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The custom tab view has to be set before setViewPager, which is when the strip creates
        // its tabs.
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_read_ticket_tab, container, false);
                TextView textView = tabView.findViewById(R.id.tab_tv);
                // The tab text follows the page order below: position 0 is not used, 1 is used and
                // any other is expired. Each shows "-" because no count is loaded.
                if (position == 0) {
                    textView.setText(getString(com.midafen.novel.R.string.mkz_not_used_count, NOT_KNOW_COUNT));
                } else if (position == 1) {
                    textView.setText(getString(com.midafen.novel.R.string.mkz_used_count, NOT_KNOW_COUNT));
                } else {
                    textView.setText(getString(com.midafen.novel.R.string.mkz_expire_count, NOT_KNOW_COUNT));
                }
                return tabView;
            }
        });
        final List<Fragment> fragmentList = new ArrayList<>();
        // Same page order as the other cards: not used (0), used (2), expired (1).
        fragmentList.add(ReadTicketPageFragment.getInstance(0));
        fragmentList.add(ReadTicketPageFragment.getInstance(2));
        fragmentList.add(ReadTicketPageFragment.getInstance(1));
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        viewPager.setAdapter(new MkzFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        smartTabLayout.setViewPager(viewPager);
        // Example: tabIndex 5 or -1 opens page 0; tabIndex 2 opens the expired page.
        viewPager.setCurrentItem((tabIndex >= 0 && tabIndex < fragmentList.size()) ? tabIndex : 0);
        setState(1);
    }

    @Override
    protected void clickErrorRefresh() {

    }

    /**
     * One page of read tickets of a type (0 not used, 2 used, other expired) for ReadTicketListAdapter.
     */
    public static class ReadTicketPageFragment extends BasePageListFragment<ReadTicketBean, PageDataList<ReadTicketBean>, PageDataList<ReadTicketBean>> {
        private static final String ARG_TYPE = "args_read_ticket_type";
        /**
         * Stays 0 (not used) when there are no arguments or the key is missing.
         */
        private int readTicketType;

        static ReadTicketPageFragment getInstance(int type) {
            ReadTicketPageFragment fragment = new ReadTicketPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_TYPE, type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            if (getArguments() != null) {
                readTicketType = getArguments().getInt(ARG_TYPE, 0);
            }
        }

        @Override
        protected View createDefaultEmptyView(ViewGroup parent) {
            return layoutInflater.inflate(R.layout.mkz_layout_tip_no_discount, parent, false);
        }

        @Override
        public void onViewCreated(View view, Bundle bundle) {
            super.onViewCreated(view, bundle);
            ListView listView = pullToRefreshListView.getRefreshableView();
            // The same 10 dp card gap and transparent selector as the purify list.
            listView.setDividerHeight(DisplayUtils.dip2px(getContext(), 10.0F));
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            TextView textView = view.findViewById(R.id.no_data_tip);
            textView.setText(getString(R.string.mkz_master_no_read_ticket_tip));
        }

        /**
         * MkzService declares no list of the user's read tickets (only coupon/logs/), so the
         * page is empty, as the other card lists.
         */
        @Override
        protected Observable<PageDataList<ReadTicketBean>> getObservable(boolean refresh, int nextPage, int pageSize) {
            return Observable.just(new PageDataList<ReadTicketBean>());
        }

        @Override
        protected PageDataList<ReadTicketBean> getDataResult(PageDataList<ReadTicketBean> result) {
            // The request result and the page result share one type, so it is returned unchanged.
            return result;
        }

        @Override
        protected BaseListAdapter<ReadTicketBean> createAdapter() {
            // By tab position 0, 1 and 2, the adapter receives type 0, 2 and 1.
            return new ReadTicketListAdapter(getActivity(), readTicketType);
        }

        @Override
        protected int pageSize() {
            // Ten items per page, passed as pageSize to getObservable.
            return 10;
        }
    }
}
