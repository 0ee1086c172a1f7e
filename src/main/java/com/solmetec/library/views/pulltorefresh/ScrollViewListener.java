package com.solmetec.library.views.pulltorefresh;

/**
 * Receives the scroll position changes of an {@link ObservableScrollView}.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
