/*
 * Category screen with two swipeable pages of novel labels under a SmartTabLayout. onCreate sets
 * up the status bar before super.onCreate, pushes the toolbar down by 20dp, then builds the tabs
 * and pager. Each page is a NovelCategoryFragment told which label list to show through a "sex"
 * argument, and the tab of the selected page is drawn in fake bold.
 */
package com.midafen.novel.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midafen.novel.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelCategoryActivity extends BaseToolBarActivity {

    private TextView femaleTabTv;
    private TextView maleTabTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initStatusBar();
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        super.onCreate(savedInstanceState);
        ((LinearLayout.LayoutParams) mToolbar.getLayoutParams()).topMargin =
                BaseDisPlayUtils.dip2px(20);
        setContentView(R.layout.mkz_activity_novel_category);
        initView();
    }

    /** 设置标题栏、Tab与页面 */
    private void initView() {
        enableBackButton();
        enableBackButton(R.drawable.mkz_ic_nav_back_green);
        setTitle(R.string.mkz_tab_category);
        enableDivider(false);
        SmartTabLayout smartTabLayout = findViewById(R.id.smart_tab_layot);
        ViewPager viewPager =  findViewById(R.id.view_pager);
        /** 定制Tab小标签文字 */
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position,
                                      PagerAdapter adapter) {
                // A tab view is inflated per position, and the two TextViews are kept in
                // femaleTabTv and maleTabTv so onPageSelected can restyle them later.
                View view = LayoutInflater.from(NovelCategoryActivity.this).inflate(R.layout.mkz_layout_novel_category_tab, container, false);
                TextView tabTv = (TextView) view.findViewById(R.id.tab_tv);
                // Position 0 gets the male label and starts bold because the pager opens on page
                // 0; its TextView is kept in femaleTabTv.
                if(position==0){/** 加粗设置 */
                    femaleTabTv=tabTv;
                    femaleTabTv.getPaint().setFakeBoldText(true);
                    tabTv.setText(R.string.mkz_novel_category_male);
                }else if(position==1){
                    maleTabTv=tabTv;
                    tabTv.setText(R.string.mkz_novel_category_female);
                }
                return view;
            }
        });
        /** 设置viewPager 滑动监听 */
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab's bold flag follows the selected index: selecting page 1 turns
                // femaleTabTv normal and maleTabTv bold. Both fields must already be set by
                // createTabView when a selection arrives.
                femaleTabTv.getPaint().setFakeBoldText(position == 0);
                maleTabTv.getPaint().setFakeBoldText(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /** 设置Fragment 的 Adapter */
        List<Fragment> fragmentList=new ArrayList<>();
        // The female fragment gets sex 1 and the male fragment sex 0; NovelCategoryFragment picks
        // the male label list only for 0.
        NovelCategoryFragment femaleFragment=new NovelCategoryFragment();
        Bundle femaleBundle=new Bundle();
        femaleBundle.putInt("sex",1);
        femaleFragment.setArguments(femaleBundle);
        NovelCategoryFragment maleFragment=new NovelCategoryFragment();
        Bundle maleBundle=new Bundle();
        maleBundle.putInt("sex",0);
        maleFragment.setArguments(maleBundle);
        // Page order follows insertion: index 0 is maleFragment (sex 0), index 1 is femaleFragment
        // (sex 1).
        fragmentList.add(maleFragment);
        fragmentList.add(femaleFragment);
        // The anonymous adapter reads the local fragmentList; getCount is fixed at 2, so it must
        // match the list size or getItem throws for a missing index.
        viewPager.setAdapter(new MkzFragmentPageAdapter(getSupportFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // setViewPager reads the pager's adapter to build one tab per page through the custom
        // provider, so the adapter is set first.
        smartTabLayout.setViewPager(viewPager);
    }

}
