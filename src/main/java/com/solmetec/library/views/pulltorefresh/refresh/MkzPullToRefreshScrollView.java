/*
 * A pull-to-refresh scroll view that uses MkzStartLoadingLayout only for the pull-from-start
 * indicator and the inherited layout for every other mode. The constructors only forward to the
 * base class.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solmetec.library.views.pulltorefresh.PullToRefreshScrollView;
import com.solmetec.library.views.pulltorefresh.internal.LoadingLayout;

public class MkzPullToRefreshScrollView extends PullToRefreshScrollView {

	public MkzPullToRefreshScrollView(Context context) {
		super(context);
	}

	public MkzPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MkzPullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public MkzPullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		// This test is the reverse of the list view's: only PULL_FROM_START gets the custom
		// layout, so the end indicator and any other mode keep the base class's choice.
		if(Mode.PULL_FROM_START.ordinal() == mode.ordinal()) {
			return new MkzStartLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}
		return super.createLoadingLayout(context, mode, attrs);
	}
}
