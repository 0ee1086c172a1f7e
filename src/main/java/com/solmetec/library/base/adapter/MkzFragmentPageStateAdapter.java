package com.solmetec.library.base.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 漫客栈页签的适配器
 */
public abstract class MkzFragmentPageStateAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragmentMap = new SparseArray<>();

    /**
     * Create a new instance with the given {@code fragmentManager}.
     *
     * @param fragmentManager The {@link FragmentManager} to use for interacting with fragments.
     */
    public MkzFragmentPageStateAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * 存放fragement，便于刷新
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back an existing fragment rather than a new one, and it is stored
        // either way.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragmentMap.get(position) == object) {
            fragmentMap.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * 获取当前的fragment，用于刷新fragment
     */
    public Fragment getCurrentFragment(int position) {
        // Finds only a fragment instantiated for this position and not yet destroyed; positions never
        // instantiated have no entry.
        return fragmentMap.get(position);
    }

}
