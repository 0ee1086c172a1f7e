/*
 * Base bookshelf fragment: inflates the bookshelf layout, looks up the title bar, manage controls,
 * tab indicator and pager in onViewCreated, and exposes them as protected fields for subclasses to
 * wire up. Static helpers post EventBusMsgBean messages on the default EventBus with codes 9, 10
 * and 11, announcing favoriting, unfavoriting and history changes. The inner PagerAdapter serves a
 * fragment list to the pager, tolerating a null or short list.
 */
package com.midafen.novel.ui.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.novel.R;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseNovelBookShelfFragment extends BaseRxFragment implements View.OnClickListener {
    //事件静态通知

    /**
     * 发出收藏小说EventBus
     */
    public static void sendNovelFavoriteEventBus(){
        EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
        eventBusMsgBean.setCode(9);
        eventBusMsgBean.setMsg("收藏小说");
        EventBus.getDefault().post(eventBusMsgBean);
    }

    /**
     * 发出取消收藏小说EventBus
     */
    public static void sendCancelNovelFavoriteEventBus(){
        EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
        eventBusMsgBean.setCode(10);
        eventBusMsgBean.setMsg("取消收藏小说");
        EventBus.getDefault().post(eventBusMsgBean);
    }

    /**
     * 发出小说历史变更的EventBus
     */
    public static void sendNovelHistoryChangeEventBus() {
        EventBusMsgBean cancelFavEventBusMsg = new EventBusMsgBean();
        cancelFavEventBusMsg.setCode(11);
        cancelFavEventBusMsg.setMsg("收藏小说");
        EventBus.getDefault().post(cancelFavEventBusMsg);
    }

/**
 * fragmentList, pagerAdapter, favoriteLl, favoriteCountTv, updateTimeSortTb, currentTab and
 * isManaging are never assigned here and stay at their defaults until a subclass sets them.
 */
protected String mTitle = "";
    protected ViewPager viewPager;
    protected List<Fragment> fragmentList;
    protected PagerAdapter pagerAdapter;
    protected LinearLayout favoriteLl;
    protected TextView favoriteCountTv;
    protected ToggleButton updateTimeSortTb;
    protected MkzPageIndicatorLayout1 tabLayout;
    protected int currentTab;
    protected boolean isManaging;
    protected RelativeLayout rlManage;
    protected RelativeLayout rootView;
    protected ViewGroup tabContent;
    protected ImageView ivManage;
    protected TextView tvTitle;
    protected TextView tvDone;
    protected ImageView backIv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_fragment_novel_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups run after super.onViewCreated; each cast throws if the layout uses a
        // different widget type for that id.
        rootView = (RelativeLayout) view.findViewById(R.id.novel_bookshelf_manage_layout);
        tabContent = (ViewGroup) view.findViewById(R.id.tab_title_content);
        rlManage = (RelativeLayout) view.findViewById(R.id.rl_manage);
        backIv = (ImageView) view.findViewById(R.id.back_iv);
        tabLayout = (MkzPageIndicatorLayout1) view.findViewById(R.id.tab_layout);
        ivManage = (ImageView)view.findViewById(R.id.iv_manage);

        rlManage = (RelativeLayout)view.findViewById(R.id.rl_manage);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvDone = (TextView)view.findViewById(R.id.tv_done);
        viewPager = (ViewPager)view.findViewById(R.id.pager);
    }


    /**
     * Tab index 1 shows the manage-favorite title; every other index, including 0, shows the
     * manage-history title. tvTitle must already be set by onViewCreated.
     */
    public void updateManageTitle(int currentTab) {
        if (currentTab == 1) {
            tvTitle.setText(getText(R.string.mkz_manage_favorite));
        } else {
            tvTitle.setText(getText(R.string.mkz_manage_history));
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Non-static inner class, so each instance holds its enclosing fragment; it keeps its own list
     * reference apart from the outer fragmentList field.
     */
    public class PagerAdapter extends MkzFragmentPageAdapter {

        private List<Fragment> fragmentList;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null instead of throwing when the list is null, empty, or has no entry at
            // position; for a two-item list, position 2 yields null.
            return CollectionUtils.isNotEmpty(fragmentList)&&fragmentList.size()>position ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages.
            return CollectionUtils.isNotEmpty(fragmentList) ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
