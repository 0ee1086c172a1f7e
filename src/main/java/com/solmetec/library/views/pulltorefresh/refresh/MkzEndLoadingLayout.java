/*
 * A rotating loading layout whose constructor, after the base setup, passes one fixed drawable
 * resource to setEndEmptyDrawable. All other behaviour comes from RotateLoadingLayout.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.content.res.TypedArray;

import com.solmetec.library.R;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.internal.RotateLoadingLayout;

public class MkzEndLoadingLayout extends RotateLoadingLayout {
	public MkzEndLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		setEndEmptyDrawable(R.drawable.mkz_bg_home_no_more);
	}
}
