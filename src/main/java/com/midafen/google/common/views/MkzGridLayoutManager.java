/*
 * Adds a switch to GridLayoutManager that can turn off vertical scrolling. While it is off,
 * canScrollVertically reports false even when the superclass would allow scrolling, and horizontal
 * scrolling is left unaffected.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MkzGridLayoutManager extends GridLayoutManager {

    /**
     * Scrolling is enabled by default, so the manager behaves like a plain GridLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    public MkzGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MkzGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MkzGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean isScrollEnabled){
        this.isScrollEnabled = isScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
