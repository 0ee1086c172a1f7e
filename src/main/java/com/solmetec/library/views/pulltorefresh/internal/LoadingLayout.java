/*
 * Builds its views in code: an inner row with an image and a state label, and a separate centered
 * end image that showEndEmpty swaps in for the row. PullToRefreshBase drives it through onPull,
 * pullToRefresh, releaseToRefresh, refreshing and reset. Each of these final methods sets the
 * label for that state and then calls an abstract hook, so subclasses animate the image without
 * touching the text. The labels are loaded once at construction, and the footer gets its own pull
 * label.
 */
package com.solmetec.library.views.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetec.library.R;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

/**
 * Header or footer of a pull-to-refresh view: an image and a label that follow the pull state,
 * and an optional end image (for example "no more") shown in their place.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView mHeaderImage;
    protected final TextView mHeaderText;
    /**
     * PULL_FROM_END marks a footer; any other mode is laid out as a header.
     */
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private final LinearLayout mInnerLayout;
    private final ImageView mEndEmptyImage;
    private final CharSequence mPullLabel;
    private final CharSequence mRefreshingLabel;
    private final CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        LayoutParams innerLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header's content sits at the edge nearest the refreshable view.
        innerLp.gravity = (mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM)
                | Gravity.CENTER_HORIZONTAL;
        // The 10 dp and 32 dp sizes are converted by truncation, e.g. density 2.75 gives 27 and 88
        // px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mInnerLayout.setPadding(padding, padding, padding, padding);
        addView(mInnerLayout, innerLp);

        mHeaderImage = new ImageView(context);
        int imageSize = (int) (32 * getResources().getDisplayMetrics().density);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(imageSize, imageSize));

        mHeaderText = new TextView(context);
        mHeaderText.setPadding(padding, 0, 0, 0);
        mInnerLayout.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts GONE and sits centered over the whole layout, apart from the inner row.
        mEndEmptyImage = new ImageView(context);
        mEndEmptyImage.setVisibility(View.GONE);
        LayoutParams endLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endLp.gravity = Gravity.CENTER;
        addView(mEndEmptyImage, endLp);

        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mPullLabel = context.getString(R.string.mkz_ptr_from_bottom_pull_label);
        } else {
            mPullLabel = context.getString(R.string.mkz_ptr_pull_label);
        }
        mRefreshingLabel = context.getString(R.string.mkz_ptr_refreshing_label);
        mReleaseLabel = context.getString(R.string.mkz_ptr_release_label);

        // Runs inside the constructor, so the subclass's getDefaultDrawableResId and
        // onLoadingDrawableSet are called before the subclass constructor body has set its own
        // fields.
        int drawableResId = getDefaultDrawableResId();
        if (drawableResId != 0) {
            setLoadingDrawable(getResources().getDrawable(drawableResId));
        }
        // Sets the pull label and puts the subclass hook into its starting state before the layout
        // is first shown.
        reset();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    /** Sets the image that {@link #showEndEmpty(boolean)} shows. */
    public void setEndEmptyDrawable(int resId) {
        mEndEmptyImage.setImageResource(resId);
    }

    /** Shows the end image instead of the loading image and label, or the other way round. */
    public void showEndEmpty(boolean show) {
        mEndEmptyImage.setVisibility(show ? View.VISIBLE : View.GONE);
        mInnerLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides the state label beside the image. */
    public void showTextLayout(boolean show) {
        mHeaderText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * scaleOfLayout is the revealed fraction of the layout size and goes above 1 when the pull
     * passes it.
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    /**
     * Resetting restores the pull label, so the next pull starts from the first state's text.
     */
    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    /** Resource id of the image shown by default, or 0 for none. */
    protected abstract int getDefaultDrawableResId();

    /**
     * Called on every drawable change, including the default one set in the constructor.
     */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * Receives each pull fraction while the finger moves, including values above 1.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    /**
     * Called when a refresh begins, after the label shows the refreshing text.
     */
    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
