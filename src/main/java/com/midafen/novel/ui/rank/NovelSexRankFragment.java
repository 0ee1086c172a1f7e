/*
 * Pairs a vertical list of rank tabs with a pager that cannot be swiped horizontally, both for one
 * gender. onViewCreated builds three tab beans, creates one page fragment per bean, and selects
 * the argument's tab index in both the pager and the tab list. Tapping a tab records it as the
 * adapter's current bean, redraws the list so only that row is highlighted, and moves the pager to
 * the same position. For that reason the tab list and the page list must keep the same order.
 */
package com.midafen.novel.ui.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.NovelRankTabBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.views.NoHorizontallyScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说排行榜 男频女频 tab fragment
 */

public class NovelSexRankFragment extends BaseRxFragment {
    public static final String ARG_CURRENT_TAB = "current_tab";
    public static String ARGS_GENDER = "rank_gender";

    RecyclerView rankTabRv;
    private List<NovelRankTabBean> rankTabList = new ArrayList<>();
    private NoHorizontallyScrollViewPager viewPager;
    private ArrayList<Fragment> mRankFragments;
    RankTabAdapter mRankTabAdapter;

    /**
     * Starting tab; it must be 0, 1 or 2 because it indexes the three-entry rankTabList.
     */
    private int tabIndex;
    private int gender = 1;

    /**
     * The position becomes the starting tab, and the gender is forwarded to every page fragment.
     */
    public static NovelSexRankFragment getInstance(int gender, int position) {
        NovelSexRankFragment fragment = new NovelSexRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CURRENT_TAB, position);
        bundle.putInt(ARGS_GENDER, gender);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gender = getArguments().getInt(ARGS_GENDER, 1);
            tabIndex = getArguments().getInt(ARG_CURRENT_TAB, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_fragment_novel_sex_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankTabRv = (RecyclerView) view.findViewById(R.id.rv_rank);
        viewPager = (NoHorizontallyScrollViewPager) view.findViewById(R.id.view_pager);
        intiTabAndViewPager();
    }

    private void intiTabAndViewPager() {
        // Cleared first because onViewCreated runs again whenever the view is recreated, while the
        // list lives as long as the fragment.
        rankTabList.clear();
        // Type 0 marks the all-categories page; types 1 and 4 are the values NovelRankTabFragment
        // maps to its popular and ticket requests.
        rankTabList.add(new NovelRankTabBean(getString(R.string.mkz_all_category), 0));
        rankTabList.add(new NovelRankTabBean(getString(R.string.mkz_rank_popular), 1));
        rankTabList.add(new NovelRankTabBean(getString(R.string.mkz_rank_ticket), 4));
        mRankFragments = new ArrayList<>();
        for (NovelRankTabBean tabBean : rankTabList) {
            // A rank type of 0 or below gets the theme grid; any positive type gets a rank list.
            if (tabBean.getRankType() <= 0) {
                NovelAllThemeRankFragment allFragment = NovelAllThemeRankFragment.newInstance(tabBean, gender);
                mRankFragments.add(allFragment);
            } else {
                NovelRankTabFragment tabFragment = NovelRankTabFragment.newInstance(tabBean, gender);
                mRankFragments.add(tabFragment);
            }
        }
        viewPager.setNoSmoothScroll(true);
        // Pages come from mRankFragments through the child fragment manager because they are
        // nested inside this fragment, and destroyItem is overridden to do nothing.
        viewPager.setAdapter(new MkzFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mRankFragments.get(position);
            }

            @Override
            public int getCount() {
                return mRankFragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        viewPager.setCurrentItem(tabIndex);

        rankTabRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRankTabAdapter = new RankTabAdapter(rankTabList, getActivity());
        // onBindViewHolder matches the highlight by reference, so currentTabBean must be an object
        // taken from rankTabList, not an equal copy.
        mRankTabAdapter.currentTabBean = rankTabList.get(tabIndex);
        mRankTabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelRankTabBean>() {
            @Override
            public void clickItem(NovelRankTabBean novelRankTabBean, int position) {
                mRankTabAdapter.currentTabBean = novelRankTabBean;
                mRankTabAdapter.notifyDataSetChanged();
                // The clicked position in the tab list equals the page position because both lists
                // are built from rankTabList in the same order.
                viewPager.setCurrentItem(position);
            }
        });
        rankTabRv.setAdapter(mRankTabAdapter);
    }


    /**
     * Draws the current tab with the on background and white text, and every other tab with the
     * off background and gray text.
     */
    private class RankTabAdapter extends BaseRecyclerAdapter<NovelRankTabBean> {

        public NovelRankTabBean currentTabBean;

        public RankTabAdapter(List<NovelRankTabBean> list, Context context) {
            super(list, context);
        }

        @Override
        protected int setViewLayoutId() {
            return R.layout.layout_item_novel_rank_tab;
        }

        @Override
        protected void onBindViewHolder(ViewHolder viewHolder, NovelRankTabBean rankTabBean, int i) {
            TextView tv = (TextView) viewHolder.getView(R.id.tv);
            ImageView iv = (ImageView) viewHolder.getView(R.id.iv);

            viewHolder.setText(R.id.tv, rankTabBean.getRankName());
            if (rankTabBean == currentTabBean) {
                iv.setImageResource(R.drawable.mkz_bg_xsfl_choose_on);
                tv.setTextColor(getResources().getColor(R.color.mkz_white));
            } else {
                iv.setImageResource(R.drawable.mkz_bg_xsfl_choose_off);
                tv.setTextColor(getResources().getColor(R.color.mkz_gray8));
            }
        }
    }
}
