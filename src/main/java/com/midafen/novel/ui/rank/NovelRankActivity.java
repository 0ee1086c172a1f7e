/*
 * Hosts the novel rank screen: a two-page pager with a female page at position 0 and a male page
 * at position 1, each a NovelSexRankFragment. onCreate reads the gender and a rank index from the
 * launching intent and passes that index only to the page of the requested gender. It also builds
 * a custom tab strip that draws the selected title at 19sp and the other at 16sp. selectTab is
 * shared by the tab provider, the page listener and the final setCurrentItem call, which keeps the
 * opened page and the enlarged title in step.
 */
package com.midafen.novel.ui.rank;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midafen.novel.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelRankActivity extends BaseRxActivity {

    private int gender = 2;
    private ImageView backIv;
    private ImageView searchIv;
    public static final String GENDER = "gender";
    public static final String RANK_INDEX = "index";
    /**
     * Index of the rank tab to open inside the chosen gender page; it becomes that
     * NovelSexRankFragment's starting tab.
     */
    private int rank;
    /**
     * Position of the selected gender page: 0 for female, 1 for male.
     */
    private int selectTab;

    public ViewPager viewPager;
    SmartTabLayout smartTabLayout;
    private PagerAdapter pagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView boyTv;
    private TextView girlTv;
    private FrameLayout topFl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_novel_new_rank);
        try {
            // A deep link supplies gender and index as query parameters; otherwise the intent
            // extras are used, with defaults 2 and 0. A missing or non-numeric parameter makes
            // parseInt throw NumberFormatException, which is caught, and any field not yet
            // assigned keeps its earlier value. For example, a valid gender with a bad index keeps
            // the parsed gender and leaves rank at 0.
            if (getIntent().getData() != null) {
                gender = Integer.parseInt(getIntent().getData().getQueryParameter(GENDER));
                rank = Integer.parseInt(getIntent().getData().getQueryParameter(RANK_INDEX));
            } else {
                gender = getIntent().getIntExtra(GENDER, 2);
                rank = getIntent().getIntExtra(RANK_INDEX, 0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initStatusBar();
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        topFl = findViewById(R.id.top_fl);
        // Gender 2 opens the female page at the requested rank tab and the male page at tab 0; any
        // other gender does the reverse and selects page 1.
        if (gender == 2) {
            fragmentList.add(NovelSexRankFragment.getInstance(2, rank));
            fragmentList.add(NovelSexRankFragment.getInstance(1, 0));
            selectTab = 0;
        } else {
            fragmentList.add(NovelSexRankFragment.getInstance(2, 0));
            fragmentList.add(NovelSexRankFragment.getInstance(1, rank));
            selectTab = 1;
        }

        smartTabLayout = findViewById(R.id.smart_tab_layout);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchIv = findViewById(R.id.search_iv);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoterUtils.startActivity("xmtj://novel/search");
            }
        });
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);


        // The provider must be installed before setViewPager, because that call creates the tab
        // views. girlTv and boyTv are assigned only here, and the page listener below uses them.
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View view = LayoutInflater.from(NovelRankActivity.this).inflate(R.layout.novel_sex_rank_tab, container, false);
                TextView tabTv = view.findViewById(R.id.tab_tv);
                if (selectTab == position) {
                    tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                } else {
                    tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                if (position == 0) {
                    girlTv = tabTv;
                    girlTv.setText(getString(R.string.mkz_girl_pin));
                } else if (position == 1) {
                    boyTv = tabTv;
                    boyTv.setText(getString(R.string.mkz_boy_pin));
                }
                return view;
            }
        });
        smartTabLayout.setViewPager(viewPager);
        // Keeps selectTab current and swaps the 19sp and 16sp sizes between the two titles; any
        // position other than 0 is treated as the male page.
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab = position;
                if (position == 0) {
                    girlTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    boyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    girlTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    boyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        // From Lollipop on, the bar height becomes 44dp plus the status bar height, and its top
        // padding equals the status bar height. For example, at 3x density with a 72px status bar
        // the bar is 132 + 72 = 204px tall with 72px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams lp = new FrameLayout.
                    LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BaseDisPlayUtils.dip2px(this, 44.0f) + statusBarHeight);
            topFl.setLayoutParams(lp);
            topFl.setPadding(topFl.getPaddingLeft(), statusBarHeight,
                    topFl.getPaddingRight(), topFl.getPaddingBottom());
        }
        // Runs last so the page chosen from the intent is shown once the adapter and the tab strip
        // are both attached.
        viewPager.setCurrentItem(selectTab);
    }


    /**
     * Serves the prebuilt fragments from the list it is given instead of creating a new one for
     * each position.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragmentList;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Reports no pages unless CollectionUtils.isNotEmpty accepts the list.
            return CollectionUtils.isNotEmpty(fragmentList) ? fragmentList.size() : 0;
        }

        /**
         * Overridden to do nothing, so the adapter does not remove a page's fragment when the
         * pager releases it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as changed whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
