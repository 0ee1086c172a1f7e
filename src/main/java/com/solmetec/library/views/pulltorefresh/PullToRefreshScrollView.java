/*
 * Supplies an ObservableScrollView with a fixed id as the refreshable view and answers the base
 * class's readiness checks from the scroll offset alone.
 */
package com.solmetec.library.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container around an {@link ObservableScrollView}.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Callers find the scroll view by id (MineFragment looks up R.id.scrollview).
        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setId(com.solmetec.library.R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // At the top only when scrollY is exactly 0.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ObservableScrollView scrollView = getRefreshableView();
        View scrollViewChild = scrollView.getChildAt(0);
        if (scrollViewChild != null) {
            // Ready at the end once the offset reaches the child height minus this container's
            // height, e.g. a child of 2000 and a container of 800 are ready from scrollY 1200.
            // With no child it is never ready.
            return scrollView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
}
