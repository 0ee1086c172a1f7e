/*
 * Supplies a ListView as the refreshable view and answers the base class's readiness checks from
 * the list's visible positions and child edges. The base class calls these checks on down and move
 * events to decide whether a pull may begin. setEmptyView places an empty view over the list
 * inside the wrapper.
 */
package com.solmetec.library.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh container around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        return lv;
    }

    /** Puts the empty view over the list; the list shows it while its adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        // The view is detached from any old parent first, since a view can have only one parent.
        if (newEmptyView != null) {
            // Made clickable so that it consumes the taps that land on it.
            newEmptyView.setClickable(true);
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            getRefreshableViewWrapper().addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A null view is passed on as well, which clears the list's empty view.
        getRefreshableView().setEmptyView(newEmptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        final Adapter adapter = list.getAdapter();
        // A missing or empty adapter, or no laid-out children, counts as being at the top, so an
        // empty list can still be pulled.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = list.getChildAt(0);
            if (firstVisibleChild != null) {
                // Ready only when item 0 is first and its top is not above the list, e.g. a top of
                // -5 means scrolled by 5 px and not ready.
                return list.getFirstVisiblePosition() == 0 && firstVisibleChild.getTop() >= 0;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        final Adapter adapter = list.getAdapter();
        // A missing or empty adapter counts as being at the end.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = list.getCount() - 1;
        final int lastVisiblePosition = list.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // Converts the adapter position to a child index, e.g. first 40 and last 47 give child
            // 7. It is ready only when that child is the last item and its bottom lies within the
            // list height.
            final int childIndex = lastVisiblePosition - list.getFirstVisiblePosition();
            final View lastVisibleChild = list.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisiblePosition == lastItemPosition && lastVisibleChild.getBottom() <= list.getHeight();
            }
        }
        return false;
    }
}
