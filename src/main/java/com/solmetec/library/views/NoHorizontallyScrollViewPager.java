package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that cannot be swiped; its page changes only in code, with or without the slide
 * animation.
 */
public class NoHorizontallyScrollViewPager extends ViewPager {

    private boolean noSmoothScroll = false;

    public NoHorizontallyScrollViewPager(Context context) {
        super(context);
    }

    public NoHorizontallyScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True makes setCurrentItem jump to the page without the slide animation. */
    public void setNoSmoothScroll(boolean noSmoothScroll) {
        this.noSmoothScroll = noSmoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, !noSmoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
