/*
 * Header image of a pull-to-refresh layout that turns with the pull and spins while a refresh
 * runs. onPullImpl sets the image's rotation from the pull scale. refreshingImpl starts an endless
 * spin built once in the constructor. resetImpl stops that spin and sets the rotation back to
 * zero.
 */
package com.solmetec.library.views.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

/**
 * Loading layout whose image turns with the pull distance and spins while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Length of one pass of the spin in milliseconds. A pass is two full turns (0 to 720 degrees),
     * so one turn takes 600 ms.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;

    private final Animation mRotateAnimation;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Pivots on the image's own centre (half its width and height). 720 degrees is a whole
        // number of turns, so restarting each pass with a linear interpolator shows no jump.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // The rotation grows linearly with the scale: 0.5 gives 45 degrees, 1.0 gives 90, 2.0
        // gives 180.
        mHeaderImage.setRotation(scaleOfLayout * 90f);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    protected void resetImpl() {
        // Clearing the animation alone would keep any rotation left by onPullImpl, so the rotation
        // is also zeroed.
        mHeaderImage.clearAnimation();
        mHeaderImage.setRotation(0);
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return android.R.drawable.ic_popup_sync;
    }
}
