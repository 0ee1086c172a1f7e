/*
 * Shows the ranking lists as swipeable pages with a tab strip. Once the view exists, four fixed
 * tabs are built, each paired with a RankTabFragment made from its RankTabBean. Both lists feed a
 * FragmentStatePagerAdapter on the ViewPager, and the indicator follows that pager. When the
 * fragment is created with a tab name through getInstance, the matching tab is selected after
 * setup. The adapter shares rankTabList and tabLayoutFragmentList by reference, so the two lists
 * must stay aligned index for index.
 */
package com.midafen.google.business.main.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.bean.RankTabBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.ArrayList;
import java.util.List;

public class RankContainerFragment extends BaseRxFragment {
    /**
     * Argument key for the requested tab name, written by getInstance and read after the pager is
     * set up.
     */
    public static final String ARG_CURRENT_TAB = "current_tab";

    private ViewPager viewPager;

    private MkzPageIndicatorLayout1 rankTabLayout;

    private List<RankTabBean> rankTabList = new ArrayList<>();
    /**
     * Kept in the same order as rankTabList: fragment i shows tab i.
     */
    List<RankTabFragment> tabLayoutFragmentList = new ArrayList<>();

    private TabLayoutPagerAdapter tabLayoutPagerAdapter;

    public static RankContainerFragment getInstance(String currentPageName) {
        RankContainerFragment rankContainerFragment = new RankContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CURRENT_TAB, currentPageName);
        rankContainerFragment.setArguments(bundle);
        return rankContainerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_rank_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankTabLayout = (MkzPageIndicatorLayout1) view.findViewById(com.caldatec.google.R.id.tab_layout_white);
        viewPager = (ViewPager) view.findViewById(com.caldatec.google.R.id.view_pager);
        intiTabAndViewPager();
    }

    private void intiTabAndViewPager() {
        // This runs on every onViewCreated, and the fragment keeps these lists when its view is
        // rebuilt. Without clearing them first, the tabs and fragments would be appended a second
        // time.
        tabLayoutFragmentList.clear();
        rankTabList.clear();
        // Each tab pairs a display name from resources with a fixed integer that is carried into
        // its RankTabFragment. The order of the adds is the tab order.
        rankTabList.add(new RankTabBean(getString(com.velneren.R.string.mkz_rank_popular_tab),0));
        rankTabList.add(new RankTabBean(getString(com.midafen.novel.R.string.mkz_rank_exclusive_tab),1));
        rankTabList.add(new RankTabBean(getString(com.midafen.novel.R.string.mkz_rank_vip_tab),6));
        rankTabList.add(new RankTabBean(getString(com.midafen.novel.R.string.mkz_rank_cooperation_tab),7));
        if(CollectionUtils.isNotEmpty(rankTabList)){
            for(RankTabBean rankTabBean:rankTabList){
                rankTabLayout.addTabView(rankTabBean.getRankName());
                RankTabFragment rankTabFragment = RankTabFragment.newInstance(rankTabBean);
                tabLayoutFragmentList.add(rankTabFragment);
            }
        }
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        tabLayoutPagerAdapter = new TabLayoutPagerAdapter(getChildFragmentManager(),rankTabList,tabLayoutFragmentList);
        viewPager.setAdapter(tabLayoutPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rankTabLayout.setViewPager(viewPager);
        // The pager starts on page 0, and a requested tab moves the indicator afterwards.
        viewPager.setCurrentItem(0);
        if (getArguments() != null) {
            String currentPageName = getArguments().getString(ARG_CURRENT_TAB);
            // For example, a name containing the exclusive tab's text returns 1. A name matching
            // no tab returns 4, the tab count, which the check below turns into 0.
            int currentTab = skipToPointedTab(currentPageName);
            if (currentTab >= rankTabList.size()){
                currentTab = 0;
            }
            rankTabLayout.setCurrentItem(currentTab);
        }

    }

    // Index of the first tab whose name is contained in the given name, or the tab count if none matches
    private int skipToPointedTab(String currentTabName) {
        int pointTabIndex = 0;
        for (RankTabBean data : rankTabList) {
            if (currentTabName.contains(data.getRankName())) {
                return pointTabIndex;
            }
            pointTabIndex++;
        }
        return pointTabIndex;
    }

    /**
     * Pages come from the prebuilt fragment list rather than being created in getItem, and each
     * title comes from the bean at the same index.
     */
    public class TabLayoutPagerAdapter extends FragmentStatePagerAdapter {
        List<RankTabBean> rankTabBeanList ;
        List<RankTabFragment> rankTabFragmentList;

        public TabLayoutPagerAdapter(FragmentManager fm, List<RankTabBean> rankTabBeanList, List<RankTabFragment> rankTabFragmentList) {
            super(fm);
            this.rankTabBeanList = rankTabBeanList;
            this.rankTabFragmentList = rankTabFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return rankTabFragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed whenever notifyDataSetChanged is called,
            // so the pager rebuilds all of its pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankTabBeanList.get(position).getRankName();
        }

        @Override
        public int getCount() {
            // An empty fragment list gives zero pages.
            return CollectionUtils.isNotEmpty(rankTabFragmentList) ? rankTabFragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }
}
