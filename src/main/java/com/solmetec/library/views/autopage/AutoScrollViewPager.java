/*
 * Advances a ViewPager from a main-thread Handler. startAutoScroll posts scrollTask after the
 * interval, and the task re-posts itself while isAutoScroll stays true, giving one step per
 * interval. Detaching removes the pending task but keeps the flag, so auto scroll resumes on
 * reattach; stopAutoScroll clears both the task and the flag.
 */
package com.solmetec.library.views.autopage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that moves to the next page at a set interval while auto scroll is on, starting over
 * after the last page.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * In milliseconds, so 1.5 seconds.
     */
    public static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (isAutoScroll) {
                // interval is read on each step, so setInterval takes effect from the next post.
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing the task first keeps repeated calls from stacking tasks and speeding up the
        // pace.
        handler.removeCallbacks(scrollTask);
        isAutoScroll = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page, nothing moves, but the task still re-posts itself.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // After the last page, it jumps to page 0 without animation; with 3 pages, item 2
            // gives next = 3, and the pager returns to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            startAutoScroll();
        }
    }
}
