/*
 * Base PagerAdapter whose page count is the list size and whose page keys are the page views
 * themselves, so isViewFromObject compares identity and destroyItem removes the view. Subclasses
 * supply instantiateItem.
 */
package com.solmetec.library.views.autopage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of items, one page per item; subclasses build the page views.
 */
public abstract class MyBasePagerAdapter<T> extends PagerAdapter {

    protected final Context context;
    protected final List<T> objects;

    public MyBasePagerAdapter(Context context, List<T> objects) {
        this.context = context;
        // A null list becomes an empty one, giving a count of 0 instead of a NullPointerException.
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key must be the page view, as isViewFromObject also assumes; any other key type
        // fails this cast.
        container.removeView((View) object);
    }
}
