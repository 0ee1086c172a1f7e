/*
 * Stops a fling as soon as the app bar reaches either end, on top of the base app bar scroll
 * handling. After the base behavior handles each nested pre-scroll and scroll, the same check
 * runs: onNestedPreScroll passes the full dy and onNestedScroll passes only the unconsumed dy.
 * Only TYPE_NON_TOUCH scrolls are stopped; touch scrolls pass through.
 */
package com.solmetec.library.views.coordinatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarHeaderBehavior extends AppBarLayout.Behavior {

    public AppBarHeaderBehavior() {
        super();
    }

    public AppBarHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    /**
     * 这里不给嵌套滑动多一次机会
     *
     * @param dy    一根手指滑动的距离
     * @param child AppBarLayout
     * @param type  ViewCompat.TYPE_NON_TOUCH
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded, so a fling with negative dy has nothing left to
            // open. An offset equal to minus the total scroll range (for example -300 for a range
            // of 300) means fully collapsed, so a fling with positive dy has nothing left to
            // close.
            if (dy < 0 && currentOffset == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
            if (dy > 0 && currentOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
