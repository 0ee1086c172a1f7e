package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener whether it has been scrolled to the bottom.
 */
public class MyScrollView extends ScrollView {

    private OnScrollToBottomListener onScrollToBottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBottomListener != null) {
            View child = getChildAt(0);
            boolean isBottom = child != null && t + getHeight() >= child.getMeasuredHeight();
            onScrollToBottomListener.onScrollBottomListener(isBottom);
        }
    }

    /** Told on each scroll whether the bottom of the content is reached. */
    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
