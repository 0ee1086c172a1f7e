/*
 * Shows the user's discount tickets in a tab strip over a three-page ViewPager, with one list
 * fragment per state: not used, used and expired. Tab labels start with "-" as a placeholder
 * count. The starting tab comes from the arguments and is clamped to a valid page. An EventBus
 * subscription asks for the counts to be refreshed when a matching message arrives. Registration
 * happens in onCreate and is undone in onDestroy, so the subscriber lives as long as the fragment
 * instance, not its view.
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
import com.ogaclejapan.smarttablayout.SmartTabLayout;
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

public class MyDiscountTicketFragment extends BaseDetailFragment implements ViewPager.OnPageChangeListener {
    // tab
    private TextView tabNotUsed;
    private TextView tabUsed;
    private TextView tabExpire;
    /**
     * Shown in each tab label in place of a count until a real one is known.
     */
    private static final String NOT_KNOW_COUNT = "-";

    private static final String ARG_DISCOUNT_TICKET_TYPE = "args_discount_ticket_type";

    private final AtomicInteger errorCount = new AtomicInteger();

    // 用户管理
    private UserManager userManager;

    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;

    private static  String TAB_INDEX = "tab_index";
    private int tabIndex = 0;


    /**
     * index picks the starting tab, and initView resets anything outside 0 to 2 to 0.
     */
    public static MyDiscountTicketFragment getInstance(int index) {
        MyDiscountTicketFragment fragment = new MyDiscountTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_my_read_ticket, contentView, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. When there are no arguments, tab 0 is kept.
        if(getArguments() !=null) {
            tabIndex = getArguments().getInt(TAB_INDEX ,0);
        }
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so each instance must register only once.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // 获取用户管理的实例
        userManager = UserManager.getInstance();
        // finish() only schedules the activity to close, so the rest of onCreate still runs.
        if(userManager.isVisitor()) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Set straight after building the view, with no fetch of its own here, since each list
        // page loads its own data.
        setState(1);
    }
    private void initView(View view) {
        smartTabLayout = (SmartTabLayout)view.findViewById(com.caldatec.google.R.id.smart_tab_layot);
        viewPager = (ViewPager) view.findViewById(com.caldatec.google.R.id.view_pager);
        // Labels are format strings that take NOT_KNOW_COUNT as the count. The three label views
        // are kept in fields so their counts can be rewritten later.
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View tabView = LayoutInflater.from(getActivity()).inflate(com.caldatec.google.R.layout.mkz_layout_read_ticket_tab, container, false);
                TextView textView = (TextView)tabView.findViewById(com.caldatec.google.R.id.tab_tv);
                if(position==0){
                    tabNotUsed = textView;
                    tabNotUsed.setText(getString(com.midafen.novel.R.string.mkz_not_used_count, NOT_KNOW_COUNT));
                }else if(position ==1){
                    tabUsed = textView;
                    tabUsed.setText(getString(com.midafen.novel.R.string.mkz_used_count,NOT_KNOW_COUNT));
                }else if (position ==2){
                    tabExpire =textView;
                    tabExpire.setText(getString(com.midafen.novel.R.string.mkz_expire_count,NOT_KNOW_COUNT));
                }
                return tabView;
            }
        });
        // Pages go in the order not used, used, expired, but the constants are 0, 2 and 1. Pages
        // must therefore be built from the constants, not from their positions.
        fragmentList = new ArrayList<>();
        fragmentList.add(MyDiscountTicketListFragment.getInstance(MyDiscountTicketListFragment.DISCOUNT_TICKET_NOT_USED));
        fragmentList.add(MyDiscountTicketListFragment.getInstance(MyDiscountTicketListFragment.DISCOUNT_TICKET_USED));
        fragmentList.add(MyDiscountTicketListFragment.getInstance(MyDiscountTicketListFragment.DISCOUNT_TICKET_EXPIRE));
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(this);
        smartTabLayout.setViewPager(viewPager);
        // An out-of-range tabIndex falls back to 0. With three pages, 5 or -1 gives 0, while 2
        // stays 2.
        tabIndex = tabIndex < 0 || tabIndex > fragmentList.size() -1 ? 0 : tabIndex;
        viewPager.setCurrentItem(tabIndex);
        updateDiscountNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        if (eventBusMsgBean != null) {
            // Only code 0 with message "4" triggers a count refresh, and every other event is
            // ignored.
            if (eventBusMsgBean.getCode() == 0) {
                if (eventBusMsgBean.getMsg().equals("4")) {
                    updateDiscountNum();
                    Ln.d("DataOpt", "优惠券刷新");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void updateDiscountNum() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    protected void clickErrorRefresh() {

    }
    @Override
    public void onPageSelected(int position) {

    }


    /**
     * Wraps the prebuilt fragment list, and getItem returns those same instances instead of
     * creating new ones.
     */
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
            // Returns 0 when CollectionUtils.isNotEmpty rejects the list, and its size otherwise.
            return CollectionUtils.isNotEmpty(fragmentList)? fragmentList.size():0;
        }

        /**
         * The body is empty and never calls super, so the base adapter does not destroy pages that
         * leave the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
