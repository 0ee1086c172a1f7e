/*
 * A pull-to-refresh list view that uses MkzStartLoadingLayout for its loading indicators and keeps
 * the inherited layout only for the pull-from-end indicator. The constructors only forward to the
 * base class.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solmetec.library.views.pulltorefresh.PullToRefreshListView;
import com.solmetec.library.views.pulltorefresh.internal.LoadingLayout;

public class MkzPullToRefreshListView extends PullToRefreshListView {

	public MkzPullToRefreshListView(Context context) {
		super(context);
	}

	public MkzPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MkzPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public MkzPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		// Comparing ordinals gives the same result as comparing the enum constants. Any mode other
		// than PULL_FROM_END, not just PULL_FROM_START, falls through to the custom layout.
		if(Mode.PULL_FROM_END.ordinal() == mode.ordinal()) {
			return super.createLoadingLayout(context, mode, attrs);
		}
		return new MkzStartLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
	}
}
