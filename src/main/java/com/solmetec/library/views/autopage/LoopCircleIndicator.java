/*
 * Mirrors a ViewPager's pages as a centred horizontal row of dots. setViewPager moves the single
 * page-change listener to the new pager, builds one dot per adapter page and marks the current
 * page's dot; each later page selection restyles every dot. Subclasses shape the dots through
 * dotWidth and dp.
 */
package com.solmetec.library.views.autopage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of round dots, one per page of a ViewPager, with the current page's dot highlighted.
 */
public class LoopCircleIndicator extends LinearLayout {

    protected static final int SELECTED_COLOR = Color.WHITE;
    /**
     * White at half alpha (0x80).
     */
    protected static final int NORMAL_COLOR = 0x80FFFFFF;

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public LoopCircleIndicator(Context context) {
        this(context, null);
    }

    public LoopCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the old pager so it no longer drives this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The dots match the adapter count at this moment; createDots is called only here, so a
        // later change in page count needs another setViewPager.
        createDots();
        updateSelection(viewPager.getCurrentItem());
    }

    private void createDots() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter means no dots, and updateSelection then returns early.
        int count = adapter == null ? 0 : adapter.getCount();
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Every dot starts at dotWidth(false); updateSelection then sets the selected dot's
            // width.
            LayoutParams lp = new LayoutParams(dotWidth(false), dp(6));
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
    }

    private void updateSelection(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Modulo maps positions beyond the dot count back onto the row, so position 7 with 5 dots
        // marks dot 2.
        int selected = position % count;
        for (int i = 0; i < count; i++) {
            View dot = getChildAt(i);
            boolean isSelected = i == selected;
            // A new drawable is made for each dot on each call, because both colour and width
            // depend on selection.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(3));
            shape.setColor(isSelected ? SELECTED_COLOR : NORMAL_COLOR);
            dot.setBackground(shape);
            LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            lp.width = dotWidth(isSelected);
            dot.setLayoutParams(lp);
        }
    }

    /** Width of a dot; round dots are as wide as high. */
    protected int dotWidth(boolean selected) {
        return dp(6);
    }

    protected int dp(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
