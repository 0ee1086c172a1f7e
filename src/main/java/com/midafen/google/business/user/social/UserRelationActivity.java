/*
 * Hosts two swipeable tabs for one user: the users they follow (FollowListFragment) and their fans
 * (FansListFragment), both given the uid from the launching intent. genIntent packs the tab,
 * isSelf and uid. onCreate uses isSelf only to choose "my" or "other" tab titles, links the pager
 * to the indicator and opens the requested tab.
 */
package com.midafen.google.business.user.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout;

public class UserRelationActivity extends BaseRxActivity implements View.OnClickListener {
    private static final String EXTRA_IS_SELF = "arg_is_self";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_TAB = "tab_id";
    public static final int TAB_FOLLOW = 0;
    public static final int TAB_FANS = 1;
    /**
     * tabId is expected to be TAB_FOLLOW or TAB_FANS. isSelf affects only the titles here, because
     * each fragment works out on its own whether the uid is the viewer's.
     */
    public static Intent genIntent(Context context, int tabId, boolean isSelf,String uid){
        Intent intent = new Intent(context, UserRelationActivity.class);
        intent.putExtra(EXTRA_TAB, tabId);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        intent.putExtra(EXTRA_UID, uid);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_user_relation);
        findViewById(com.caldatec.google.R.id.white_back).setOnClickListener(this);
        MkzPageIndicatorLayout indicatorLayout = (MkzPageIndicatorLayout) findViewById(com.velneren.R.id.tab_layout);
        // When the extra is missing it defaults to false, which gives the other-user titles.
        if (getIntent().getBooleanExtra(EXTRA_IS_SELF, false)){
            indicatorLayout.addTabView(getString(com.midafen.novel.R.string.mkz_my_follow));
            indicatorLayout.addTabView(getString(com.midafen.novel.R.string.mkz_my_fans));
        }else {
            indicatorLayout.addTabView(getString(com.midafen.novel.R.string.mkz_other_follow));
            indicatorLayout.addTabView(getString(com.midafen.novel.R.string.mkz_other_fans));
        }
        String uid = getIntent().getStringExtra(EXTRA_UID);
        ViewPager viewPager = (ViewPager) findViewById(com.caldatec.google.R.id.pager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), uid));
        indicatorLayout.setViewPager(viewPager);
        // A missing tab extra opens the follow tab. Any value other than TAB_FOLLOW, for example
        // 5, falls into the else branch and opens the fans tab at index 1.
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_FOLLOW);
        if (tab == TAB_FOLLOW) {
            indicatorLayout.setCurrentItem(tab);
        } else {
            indicatorLayout.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.white_back){
            finish();
        }
    }

    /**
     * Position 0 builds the follow list and position 1 the fans list. getCount fixes the page
     * count at two, matching the two tab titles added in onCreate.
     */
    private static class PagerAdapter extends MkzFragmentPageAdapter{
        private String uid;
        public PagerAdapter(FragmentManager fm, String uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0){
                return FollowListFragment.createInstance(uid);
            }else if (position == 1){
                return FansListFragment.createInstance(uid);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
