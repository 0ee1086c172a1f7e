/*
 * Shows three ranking lists for one comic as pages of a ViewPager, under two overlapping title
 * bars: a transparent one and a white one, each with its own tab indicator bound to the same
 * pager. Each page fragment reports its scroll height through the Callback. The activity stores
 * that height per tab and, for the page on screen, switches to the white bar once the height
 * passes 55 dp and back to the transparent bar below that. Selecting a page reapplies that page's
 * stored height and keeps both indicators on the same index. onUserScoreGet relies on the menu
 * item captured in onCreateOptionsMenu.
 */
package com.midafen.google.business.detail.fanslist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: 用户粉丝活跃榜列表
 */
public class ComicFansListActivity extends BaseRxActivity implements ComicFansListFragment.Callback, View.OnClickListener {
    /**
     * Intent keys written by genIntent and read back in onCreate.
     */
    private static final String EXTRA_COMIC_ID = "extra_comic_id";
    private static final String EXTRA_COMIC_NAME = "extra_comic_name";
    private ViewPager            mViewPager;
    /**
     * 白色状态的标题栏布局
     */
    private FrameLayout          mWihteTitle;
    private ImageView            mRedBackIv;
    private MkzPageIndicatorLayout1 mWihteTabLayout;

    /**
     * 透明状态的标题栏布局
     */
    private FrameLayout                mTransparentTitle;
    private ImageView                  mWihteBackIv;
    private MkzPageIndicatorLayout1       mTransparentTabLayout;
    // 存储Tab页面的集合
    private List<Fragment> fragmentList = new ArrayList<>();
    // 存储Tab页面名称的集合
    private List<String>mTabNameList = new ArrayList<>();
    /**
     * Horizontal padding in dp given to every tab view. At 0, tabs get no extra padding.
     */
    private float mTabTvLeftRightPaddingdp = 0;//分页每个分页台左右的padding大小
    /**
     * Last scroll height reported by each page, kept so that switching pages can restore the title
     * state that matches where that list was left.
     */
    private int mFansScrollHeight = 0;//活跃榜滚动的高度
    private int mRewardcrollHeight = 0;//打赏榜滚动的高度
    private int mTicketScrollHeight = 0;//月票榜滚动的高度

    /**
     * Index of the last selected page, updated in onPageSelected.
     */
    private int mPositionTimes = 0;//当前选中的页面位置


    /**
     * Builds the launch intent. onCreate uses the comic id to create the three fragments.
     */
    public static Intent genIntent(Context context, String comicId, String comicName) {
        Intent intent = new Intent(context, ComicFansListActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_fans_list);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mWihteTitle = (FrameLayout) findViewById(R.id.withe_title_fl);
        mRedBackIv = (ImageView) findViewById(R.id.red_back_iv);
        mWihteTabLayout = (MkzPageIndicatorLayout1) findViewById(R.id.wihte_tab_layout);
        mTransparentTitle = (FrameLayout) findViewById(R.id.transparent_title_fl);
        mWihteBackIv = (ImageView) findViewById(R.id.wihte_back_iv);
        mTransparentTabLayout = (MkzPageIndicatorLayout1) findViewById(R.id.transparent_tab_layout);
        mWihteTabLayout.setSelectTabBold(true);
        mTransparentTabLayout.setSelectTabBold(true);
        //设置监听事件
        mWihteTitle.setOnClickListener(this);
        mTransparentTitle.setOnClickListener(this);

        mWihteBackIv.setOnClickListener(this);
        mRedBackIv.setOnClickListener(this);

        // With no intent, no fragments, adapter or tabs are set up, and the pager stays empty.
        if (getIntent() != null) {
            String comicId = getIntent().getStringExtra(EXTRA_COMIC_ID);
            getIntent().getStringExtra(EXTRA_COMIC_NAME);
            setTitle(getString(com.midafen.novel.R.string.mkz_title_comic_fans_list));

            // Page index i gets rank type i + 1. onScroll relies on this when it compares
            // tabPosition - 1 with the current page.
            fragmentList.add(ComicFansListFragment.newInstance(comicId,1,this));
            fragmentList.add(ComicFansListFragment.newInstance(comicId,2,this));
            fragmentList.add(ComicFansListFragment.newInstance(comicId,3,this));

            // Tab names are added in the same order as the fragments, so page i gets name i.
            mTabNameList.add(getString(com.midafen.novel.R.string.mkz_activity_list));//活跃榜
            mTabNameList.add(getString(com.midafen.novel.R.string.mkz_reward_list));//打赏榜
            mTabNameList.add(getString(com.midafen.novel.R.string.mkz_month_ticket_list));//月票榜

            // The adapter holds the same lists, so it sees exactly the three pages and three names
            // added above.
            tabLayoutPagerAdapter = new TabLayoutPagerAdapter(getSupportFragmentManager(), fragmentList,mTabNameList);
            mViewPager.setAdapter(tabLayoutPagerAdapter);
            // With three pages, a limit of 3 keeps every page attached, so switching tabs never
            // recreates a fragment and loses its scroll position.
            mViewPager.setOffscreenPageLimit(3);

            //设置透明标题背景的高度
            int mStatusBarHeight = StatusBarCompat.getStatusBarHeight(this);
            // On API 21 and above the layout is drawn under the status bar. The transparent bar is
            // made 44 dp plus the status bar height tall and padded down by the status bar height.
            // For example, at density 3 with a 72 px status bar it is 132 + 72 = 204 px tall, with
            // its content starting at 72 px.
            if (Build.VERSION.SDK_INT >= 21) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 44) + mStatusBarHeight);
                mTransparentTitle.setLayoutParams(params);
                mTransparentTitle.setPadding(mTransparentTitle.getPaddingLeft(), mStatusBarHeight, mTransparentTitle.getPaddingRight(), mTransparentTitle.getPaddingBottom());
                StatusBarCompat.setFullScreen(this);
            } else {
                // Older versions cannot draw under the status bar, so it gets a solid colour
                // instead.
                StatusBarCompat.setStatusBarColor(getResources().getColor(com.midafen.novel.R.color.mkz_choice_bg), this);
            }
            // Runs after the layout params above, so the transparent bar keeps the status-bar top
            // padding and the white bar gets the same padding.
            initHeightData();
            //初始化分页
            initTab();
        }

    }



    /**
     * 初始化高度相关的数据
     */
    private void initHeightData() {
        int mStatusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        //重新设置字tab的标题栏的状态栏高度
        mTransparentTitle.setPadding(mTransparentTitle.getPaddingLeft(), mStatusBarHeight, mTransparentTitle.getPaddingRight(), mTransparentTitle.getPaddingBottom());
        mWihteTitle.setPadding(mWihteTitle.getPaddingLeft(), mStatusBarHeight, mWihteTitle.getPaddingRight(), mWihteTitle.getPaddingBottom());
    }


    /**
     * 初始化tab页面
     */
    private void initTab() {
        // Both indicators drive the same pager. The transparent bar is shown first because every
        // page starts at scroll height 0.
        mWihteTabLayout.setViewPager(mViewPager);
        mTransparentTabLayout.setViewPager(mViewPager);
        mWihteTitle.setVisibility(View.GONE);
        mTransparentTitle.setVisibility(View.VISIBLE);

        // Adds one tab per name to both indicators, so the indices of the two indicators always
        // match.
        if (CollectionUtils.isNotEmpty(mTabNameList)) {
            for (String tabName : mTabNameList) {
                mWihteTabLayout.addTabViewStyle1(tabName, DisplayUtils.dip2px(this,mTabTvLeftRightPaddingdp));
                mTransparentTabLayout.addTabViewStyle1(tabName, DisplayUtils.dip2px(this,mTabTvLeftRightPaddingdp));
            }
        }
        // Both indicators share one listener, so a page change from either one updates the title
        // state and syncs the other indicator.
        mWihteTabLayout.setOnPageChangeListener(onPageChangeListener);
        mTransparentTabLayout.setOnPageChangeListener(onPageChangeListener);
        mWihteTabLayout.setCurrentItem(0);
        mTransparentTabLayout.setCurrentItem(0);
    }

    /**
     * 展示白色状态栏
     */
    private void showWhiteTitle() {
        // The white bar gets a solid status bar colour; showTransparentTitle goes back to drawing
        // under the status bar.
        mWihteTitle.setVisibility(View.VISIBLE);
        mTransparentTitle.setVisibility(View.GONE);
        StatusBarCompat.setStatusBarColor(getResources().getColor(com.midafen.novel.R.color.mkz_choice_bg), this);
    }

    /**
     * 展示透明状态栏
     */
    private void showTransparentTitle() {
        mWihteTitle.setVisibility(View.GONE);
        mTransparentTitle.setVisibility(View.VISIBLE);
        StatusBarCompat.setFullScreen(this);
    }

    private MenuItem menuItem;

    /**
     * The score item stays hidden until a fragment reports a score through onUserScoreGet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mkz_menu_comic_fans, menu);
        menuItem = menu.findItem(R.id.fans_active);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by a fragment once the user's score is loaded. It shows the menu item and writes the
     * score into the value text of the item's action view. menuItem has to be set already, so the
     * options menu must have been created first.
     */
    @Override
    public void onUserScoreGet(int score) {
        menuItem.setVisible(true);
        final TextView scoreText = (TextView) menuItem.getActionView().findViewById(R.id.value);
        scoreText.setText(String.valueOf(score));
    }


    /**
     * tabPosition is the 1-based rank type given to the fragment. The height is always stored, but
     * the title only changes when that tab is the current page: tab 2 updates the title only while
     * page 1 is showing. Any other tabPosition is ignored.
     */
    @Override
    public void onScroll(int tabPosition, int scrollHeight, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (tabPosition) {
            case 1:
                mFansScrollHeight = scrollHeight;
                if (mViewPager.getCurrentItem() == tabPosition - 1) {
                    updateTitleStauts(mFansScrollHeight);
                }

                break;
            case 2:
                mRewardcrollHeight = scrollHeight;
                if (mViewPager.getCurrentItem() == tabPosition - 1) {
                    updateTitleStauts(mRewardcrollHeight);
                }
                break;
            case 3:
                mTicketScrollHeight = scrollHeight;
                if (mViewPager.getCurrentItem() == tabPosition - 1) {
                    updateTitleStauts(mTicketScrollHeight);
                }
                break;
        }
    }

    /**
     * Scroll state changes are not used; only the scroll height drives the title.
     */
    @Override
    public void onScrollStateChanged(int tabPosition, int scrollState, AbsListView view, int firstVisibleItem) {

    }


    /**
     * 更新标题状态
     *  @param totalScrollHeight 当前的滚动高度
     *
     */
    private void updateTitleStauts(int totalScrollHeight) {
        //状态栏显示白色的最小高度
        int showWihteTitleMinHeight = DisplayUtils.dip2px(ComicFansListActivity.this,55);
        // The log line lists the current tab name, the scroll distance and the 55 dp threshold.
        Log.d("mkz_log","粉丝活跃榜tab切换，状态栏变化，当前是："+"TabName = "+ getCurrentTabName()+ " ,  滑动距离：totalScrollHeight = "
                +totalScrollHeight + " ,  状态栏显示白色最小高度 : showWihteTitleMinHeight= " +showWihteTitleMinHeight);
        // The comparison is strict. At density 3 the threshold is 165 px, so a height of 165 keeps
        // the transparent bar and 166 switches to white.
        if (totalScrollHeight > showWihteTitleMinHeight) {
            showWhiteTitle();
        } else {
            showTransparentTitle();
        }
    }

    /**
     * Gives the current page's name for the log only. Any page index other than 0 to 2 gives an
     * empty string.
     */
    private String getCurrentTabName(){
       int currentPage = mViewPager.getCurrentItem();
        String currentFragmentTabName = "";
        switch (currentPage) {
            case 0:
                currentFragmentTabName = getString(com.midafen.novel.R.string.mkz_detail_fans_rank);
                break;
            case 1:
                currentFragmentTabName = getString(com.midafen.novel.R.string.mkz_gold_list);
                break;
            case 2:
                currentFragmentTabName = getString(com.midafen.novel.R.string.mkz_month_ticket_list);
                break;
        }
        return currentFragmentTabName;
    }

    /**
     * viewpager 切换的监听
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // The stored height of the newly selected page sets the title, so returning to a list that
        // was scrolled down shows the white bar at once. Both indicators are then moved to the
        // same index.
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    updateTitleStauts(mFansScrollHeight);
                    mTransparentTabLayout.setCurrentItem(arg0);
                    mWihteTabLayout.setCurrentItem(arg0);
                    break;
                case 1:
                    updateTitleStauts(mRewardcrollHeight);
                    mTransparentTabLayout.setCurrentItem(arg0);
                    mWihteTabLayout.setCurrentItem(arg0);
                    break;
                case 2:
                    updateTitleStauts(mTicketScrollHeight);
                    mTransparentTabLayout.setCurrentItem(arg0);
                    mWihteTabLayout.setCurrentItem(arg0);
                    break;
                default:
                    break;
            }
           mPositionTimes = arg0;
        }
    };


    /**
     * Both back icons close the activity. Clicks on the two title bars fall through to default and
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_back_iv:
                case R.id.wihte_back_iv:
               finish();
                break;
            default:
                break;
        }
    }

    /**
     * Serves pages and titles from the lists built in onCreate. With an empty fragment list it
     * reports 0 pages, and getItem returns null.
     */
    public class TabLayoutPagerAdapter extends MkzFragmentPageAdapter {
        List<Fragment> fragmentList;
        private List<String> tabNameList;

        public TabLayoutPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> tabNameList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.tabNameList = tabNameList;
        }

        @Override
        public Fragment getItem(int position) {
            return CollectionUtils.isEmpty(fragmentList) ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CollectionUtils.isEmpty(tabNameList) ? "" : tabNameList.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(fragmentList) ? 0 : fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 覆写destroyItem并且空实现,这样每个Fragment中的视图就不会被销毁
        }
    }

    /**
     * Assigned in onCreate only when the activity was started with an intent.
     */
    private TabLayoutPagerAdapter tabLayoutPagerAdapter;

}
