/*
 * A loading indicator that swaps image resources on mHeaderImage as the pull moves through its
 * states. onPullImpl picks one of two images by pull scale. pullToRefreshImpl stops any running
 * AnimationDrawable and sets the first image. refreshingImpl loads an animation resource and
 * starts it when it is an AnimationDrawable. The release and reset hooks do nothing, so the last
 * image stays until a later callback replaces it.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.solmetec.library.R;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.internal.LoadingLayout;

public class MkzStartLoadingLayout extends LoadingLayout {
    public MkzStartLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // A scale of 0.8 or more shows the second image. For example, 0.5 gives load1, while 0.8
        // and 1.0 give load2.
        if ( scaleOfLayout >= 0.8f) {
            mHeaderImage.setImageResource(R.drawable.mkz_pic_refresh_load2);
        } else {
            mHeaderImage.setImageResource(R.drawable.mkz_pic_refresh_load1);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        if(mHeaderImage != null && mHeaderImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).stop();
        }
        mHeaderImage.setImageResource(R.drawable.mkz_pic_refresh_load1);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.setImageResource(R.drawable.mkz_loading_animtaion);
        if(mHeaderImage != null && mHeaderImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).start();
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        // 不做重置操作
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 0;
    }
}
