/*
 * Serves a fixed list of fragments, one per page, to a ViewPager through FragmentPagerAdapter.
 */
package com.midafen.google.emtion;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 表情面板的页面适配器，每页一个表情 Fragment
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. getItem indexes the list directly, so positions must lie
        // within it.
        return fragments == null ? 0 : fragments.size();
    }
}
