/*
 * Plays a one-shot thirteen-frame day or night animation on an ImageView while a background image
 * fades from opaque to transparent over the same 1560 ms, then hides the overlay container. The
 * constructor builds both frame sequences once. Each start method records the root and background
 * views in shared fields, shows the root, attaches the fade and starts the matching sequence. When
 * the fade ends, the one shared listener hides the last recorded root and stops both sequences.
 */
package com.midafen.novel.ui.read.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.midafen.novel.R;

public class DayNightAnimManage {

    private Context mContext;

    private AnimationDrawable dayFrameAnim;
    private AnimationDrawable nightFrameAnim;

    /**
     * Milliseconds each frame stays on screen; the fade length is derived from it, 120 × 13 = 1560
     * ms, so the fade and the frames finish together.
     */
    private final int INTERVAL = 120;
    // one frame interval for each of the 13 frames
    private final int DURATION = INTERVAL * 13;
    /**
     * Written by whichever start method ran last and read by the listener; while still null, the
     * end of a fade hides nothing.
     */
    private ViewGroup mRootView;
    private View mBgView;


    public DayNightAnimManage(Context context) {
        mContext = context;
        dayFrameAnim = new AnimationDrawable();
        nightFrameAnim = new AnimationDrawable();
        // One-shot, so each sequence halts on its last frame instead of looping back to the first.
        nightFrameAnim.setOneShot(true);
        dayFrameAnim.setOneShot(true);
        initData();
    }

    /**
     * Public, so a second call appends another thirteen frames to each sequence, making it run
     * longer than the fade.
     */
    public void initData() {
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_1), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_2), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_3), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_4), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_5), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_6), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_7), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_8), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_9), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_10), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_11), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_12), INTERVAL);
        nightFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_gd_animate_13), INTERVAL);


        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_1), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_2), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_3), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_4), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_5), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_6), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_7), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_8), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_9), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_10), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_11), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_12), INTERVAL);
        dayFrameAnim.addFrame(getDrawAbleById(R.drawable.pic_kd_animate_13), INTERVAL);
    }

    /**
     * Uses the single-argument Resources.getDrawable, which resolves the drawable without a theme.
     */
    private Drawable getDrawAbleById(int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * Order matters: the root must be visible before the frames and fade can be seen, and the
     * fields must be set before the fade can end and reach the listener.
     */
    public void startDayFrameAnim(ImageView image, ImageView bgImage, ViewGroup rootView) {
        AlphaAnimation alphaAnim =new AlphaAnimation(1.0f,0f);
        alphaAnim.setDuration(DURATION);
        // Keeps the background at alpha 0 after the fade instead of letting it snap back to fully
        // opaque.
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(animationListener);
        mRootView = rootView;
        mBgView = bgImage;
        mRootView.setVisibility(View.VISIBLE);
        image.setBackground(dayFrameAnim);
        // setAnimation only attaches the fade; it begins when the view next draws rather than
        // immediately.
        bgImage.setAnimation(alphaAnim);
        // Skips start while the sequence is already playing, so a repeated call does not restart
        // it mid-way.
        if (dayFrameAnim != null && !dayFrameAnim.isRunning()) {
            dayFrameAnim.start();
        }

    }

    /**
     * Same steps as startDayFrameAnim, but with the night frames; the listener cannot tell which
     * sequence was shown.
     */
    public void startNightFrameAnim(ImageView image, ImageView bgImage, ViewGroup rootView) {
        AlphaAnimation alphaAnim =new AlphaAnimation(1.0f,0f);
        alphaAnim.setDuration(DURATION);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(animationListener);
        mBgView = bgImage;
        mRootView = rootView;
        mRootView.setVisibility(View.VISIBLE);
        image.setBackground(nightFrameAnim);
        bgImage.setAnimation(alphaAnim);
        if (nightFrameAnim != null && !nightFrameAnim.isRunning()) {
            nightFrameAnim.start();
        }

    }

    /**
     * Stops both sequences regardless of which one was started.
     */
    public void stopAnimation() {
        if (dayFrameAnim != null) {
            dayFrameAnim.stop();
        }

        if (nightFrameAnim != null) {
            nightFrameAnim.stop();
        }
    }

    // hides the overlay and stops the frame animations once the fade-out ends
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // stopAnimation sits inside this check, so frames are only stopped when a root was
            // recorded.
            if (mRootView != null) {
                mRootView.setVisibility(View.GONE);
                stopAnimation();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

}
