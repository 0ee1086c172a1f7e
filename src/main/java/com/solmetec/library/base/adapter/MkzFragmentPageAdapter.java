/*
 * A FragmentPagerAdapter that records the tag of each page's fragment as it is instantiated, keyed
 * by page position. getCurrentFragment later looks a page up again through the FragmentManager by
 * that tag.
 */
package com.solmetec.library.base.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 漫客栈页签的适配器
 */
public abstract class MkzFragmentPageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private SparseArray<String> tagMap = new SparseArray<>();

    /**
     * Create a new instance with the given {@code fragmentManager}.
     *
     * @param fragmentManager The {@link FragmentManager} to use for interacting with fragments.
     */
    public MkzFragmentPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }


    /**
     * 存放fragement的tag，便于刷新
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // super may return an existing fragment that it found by tag, and the tag is stored either
        // way. Entries are overwritten but never removed.
        tagMap.put(position, tag);
        return fragment;
    }

    /**
     * 获取当前的fragment，用于刷新fragment
     */
    public Fragment getCurrentFragment(int position) {
        // Going through the manager returns whichever fragment is currently registered under the
        // stored tag.
        return fragmentManager.findFragmentByTag(tagMap.get(position));
    }
}
