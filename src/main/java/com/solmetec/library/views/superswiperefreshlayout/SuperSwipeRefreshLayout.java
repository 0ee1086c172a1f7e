/*
 * Pull-to-refresh and push-to-load-more layout whose listeners also hear how far the content is
 * pulled or pushed, and whether a release there would start the action. Each setter keeps its own
 * reference to the richer listener type and also hands it to the base class. The two protected
 * hooks forward the distance and then the enable flag to the matching listener when one is set.
 */
package com.solmetec.library.views.superswiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.solmetec.library.views.SwipeRefreshLayout;

/**
 * Pull-to-refresh and push-to-load-more layout whose listeners also hear the pull and push
 * distances, and whether releasing there would start the action.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Held as the subtype so that onPullDistance and onPullEnable can be called. Setting null
     * stops the forwarding.
     */
    private OnPullRefreshListener mPullListener;
    private OnPushLoadMoreListener mPushListener;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
        super.setOnPullRefreshListener(listener);
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
        super.setOnPushLoadMoreListener(listener);
    }

    @Override
    protected void onPullDistanceChanged(int distance, boolean enable) {
        // Both values are sent on every call, including when the enable flag has not changed since
        // the last call.
        if (mPullListener != null) {
            mPullListener.onPullDistance(distance);
            mPullListener.onPullEnable(enable);
        }
    }

    @Override
    protected void onPushDistanceChanged(int distance, boolean enable) {
        // Same order as for the pull: the distance first, then whether a release would load more.
        if (mPushListener != null) {
            mPushListener.onPushDistance(distance);
            mPushListener.onPushEnable(enable);
        }
    }

    /** Refresh listener that also follows the pull. */
    public interface OnPullRefreshListener extends SwipeRefreshLayout.OnPullRefreshListener {
        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /** Load-more listener that also follows the push. */
    public interface OnPushLoadMoreListener extends SwipeRefreshLayout.OnPushLoadMoreListener {
        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
