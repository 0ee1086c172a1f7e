/*
 * Lays out one content child between a header container above it and a footer container below it,
 * and drives them from vertical drags. onInterceptTouchEvent takes over a gesture once it moves
 * past the touch slop toward an edge the content cannot scroll past. onTouchEvent then turns
 * finger travel into mPullOffset or mPushOffset and requests a layout, and onLayout positions all
 * three children from those offsets. On a release past the header or footer height, the matching
 * listener is called and the layout stays refreshing or loading until setRefreshing(false) or
 * setLoadMore(false); otherwise animateOffsets slides everything back to zero.
 */
package com.solmetec.library.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.library.R;

/**
 * Layout that refreshes its content when pulled down past its header, and loads more when pushed
 * up past its footer, once the content cannot scroll further that way.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /**
     * Finger travel is halved, so a 100 px drag moves the header 50 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION_MS = 200;
    /**
     * Header and footer are both 50 dp tall, and this height is also the distance that triggers a
     * refresh or a load more.
     */
    private static final int HEADER_SIZE_DP = 50;

    /**
     * Smallest movement counted as a drag, taken from the system configuration.
     */
    private final int mTouchSlop;
    protected final int mHeaderHeight;
    protected final int mFooterHeight;
    protected final FrameLayout mHeadViewContainer;
    protected final FrameLayout mFooterViewContainer;
    private final View mDefaultHeadView;
    private final TextView mDefaultHeadText;
    /**
     * The content child: the first child that is neither the header nor the footer container,
     * found by ensureTarget.
     */
    private View mTarget;

    private OnPullRefreshListener mListener;
    private OnPushLoadMoreListener mOnPushLoadMoreListener;

    /**
     * While mRefreshing or mLoadMore is true, all touch handling is blocked.
     */
    private boolean mRefreshing = false;
    private boolean mLoadMore = false;
    /**
     * Only stored for callers through isLoadMore and getIsLoadMore; the touch code here does not
     * read it.
     */
    private boolean mIsLoadMore = false;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = true;
    /**
     * When true, onLayout shifts the content by the offsets; when false, the content stays put and
     * the header or footer covers it.
     */
    private boolean mTargetScrollWithLayout = true;

    /** Current pull distance of the header (>= 0) and push distance of the footer (>= 0). */
    private int mPullOffset = 0;
    private int mPushOffset = 0;

    /**
     * Y position of the last ACTION_DOWN seen by onInterceptTouchEvent.
     */
    private float mInitialDownY;
    /**
     * Drag origin: the down position moved one touch slop toward the drag, so the offset starts at
     * zero instead of jumping by the slop.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    /**
     * Chooses which offset a drag changes: true for the footer push, false for the header pull.
     */
    private boolean mIsPushing;
    /**
     * Kept so that a new animation or detaching can cancel the running one.
     */
    private ValueAnimator mAnimator;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // ViewGroups skip onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0, both heights come to 100 px.
        mHeaderHeight = (int) (HEADER_SIZE_DP * density);
        mFooterHeight = (int) (HEADER_SIZE_DP * density);

        mHeadViewContainer = new FrameLayout(context);
        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER);
        head.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        mDefaultHeadText = new TextView(context);
        mDefaultHeadText.setPadding((int) (8 * density), 0, 0, 0);
        mDefaultHeadText.setText(R.string.mkz_ptr_pull_label);
        head.addView(mDefaultHeadText);
        mDefaultHeadView = head;
        mHeadViewContainer.addView(head, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The header and footer containers become children 0 and 1 before any inflated children,
        // which is why ensureTarget must skip them rather than take the first child.
        addView(mHeadViewContainer);

        mFooterViewContainer = new FrameLayout(context);
        LinearLayout foot = new LinearLayout(context);
        foot.setGravity(Gravity.CENTER);
        foot.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        mFooterViewContainer.addView(foot, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooterViewContainer);
    }

    /** Shows the built-in progress header (true) or an empty header (false). */
    public void setDefaultView(boolean isDefault) {
        // GONE hides only the built-in row; the container stays and keeps its size and background.
        mDefaultHeadView.setVisibility(isDefault ? View.VISIBLE : View.GONE);
    }

    /** Whether the content moves down with the header, or the header slides over it. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public OnPullRefreshListener getListener() {
        return mListener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mOnPushLoadMoreListener = listener;
    }

    /** Marks a load of more data as running (true) or done (false); callers use it to avoid repeats. */
    public void isLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    public boolean getIsLoadMore() {
        return mIsLoadMore;
    }

    public void setHeaderViewBackgroundColor(int color) {
        mHeadViewContainer.setBackgroundColor(color);
    }

    /** Replaces the footer's content with the given view. */
    public void setFooterView(View child) {
        if (child == null) {
            return;
        }
        // This also removes the built-in progress row, so the default footer cannot be brought
        // back.
        mFooterViewContainer.removeAllViews();
        mFooterViewContainer.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the header in its refreshing position, or (false) hides it again. */
    public void setRefreshing(boolean refreshing) {
        // The text and the position change together: true moves the header fully into view at
        // mHeaderHeight and clears any footer offset, while false slides both back to zero.
        mRefreshing = refreshing;
        mDefaultHeadText.setText(refreshing ? R.string.mkz_ptr_refreshing_label : R.string.mkz_ptr_pull_label);
        animateOffsets(refreshing ? mHeaderHeight : 0, 0);
    }

    /** Shows the footer in its loading position, or (false) hides it again. */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        // This also resets any header offset to zero.
        animateOffsets(0, loadMore ? mFooterHeight : 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the content once the inflated children exist; the later calls in measure, layout
        // and touch handling cover children added in code.
        ensureTarget();
    }

    private void ensureTarget() {
        // The first match wins, so only one content child is managed; any further children are
        // neither measured nor laid out here.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadViewContainer && child != mFooterViewContainer) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call sets this view's own measured size from the specs, and the children
        // are then measured by hand.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            // The content gets exactly the inner area, so a pull moves it rather than resizing it.
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mHeadViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mFooterViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = width - getPaddingRight();
        int bottom = height - getPaddingBottom();
        if (mTarget != null) {
            // The content moves down by the pull and up by the push; with 60 px pulled and nothing
            // pushed, it sits 60 px lower.
            int shift = mTargetScrollWithLayout ? mPullOffset - mPushOffset : 0;
            mTarget.layout(left, top + shift, right, bottom + shift);
        }
        // The header's bottom edge is at top + mPullOffset, so at offset 0 it lies fully above the
        // visible area, and at mHeaderHeight it is fully shown.
        mHeadViewContainer.layout(left, top + mPullOffset - mHeaderHeight, right, top + mPullOffset);
        // The footer's top sits mPushOffset above the bottom, so at 0 it lies just below the view,
        // and at mFooterHeight it is fully visible.
        mFooterViewContainer.layout(left, bottom - mPushOffset, right, bottom - mPushOffset + mFooterHeight);
    }

    private boolean canChildScrollUp() {
        // Passing -1 asks whether the content can still scroll toward its top; if it can, a
        // downward drag belongs to the content rather than to the pull.
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        // Passing 1 checks the bottom, so a push starts only once the content is at its end.
        return mTarget != null && mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // No gesture is taken while disabled, during a refresh or load, or when there is no
        // content.
        if (!isEnabled() || mRefreshing || mLoadMore || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float yDiff = ev.getY() - mInitialDownY;
                if (!mIsBeingDragged) {
                    // A downward move past the slop starts a pull and an upward move starts a
                    // push; each needs its feature enabled and the content at that end. Example:
                    // with a slop of 16, a down at y 100 and a move to y 120 give a yDiff of 20
                    // and start a pull with origin 116.
                    if (yDiff > mTouchSlop && mCanRefresh && !canChildScrollUp()) {
                        mInitialMotionY = mInitialDownY + mTouchSlop;
                        mIsBeingDragged = true;
                        mIsPushing = false;
                    } else if (-yDiff > mTouchSlop && mCanLoadMore && !canChildScrollDown()) {
                        mInitialMotionY = mInitialDownY - mTouchSlop;
                        mIsBeingDragged = true;
                        mIsPushing = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the content.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same block as in interception: nothing is consumed while refreshing or loading.
        if (!isEnabled() || mRefreshing || mLoadMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                // Returning true for the down event asks for the rest of the gesture;
                // mIsBeingDragged stays false, so moves do nothing until a drag has been started.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    // Continuing the example, origin 116 and the finger at 216 give 100 * 0.5 = 50
                    // px.
                    int distance = (int) ((ev.getY() - mInitialMotionY) * DRAG_RATE);
                    if (mIsPushing) {
                        // A push has a negative distance, so it is negated; moving back past the
                        // origin clamps at zero instead of turning into a pull.
                        mPushOffset = Math.max(0, -distance);
                        onPushDistanceChanged(mPushOffset, mPushOffset >= mFooterHeight);
                    } else {
                        mPullOffset = Math.max(0, distance);
                        // The label switches to the release text once the header is fully out, for
                        // example at 100 px with a 100 px header.
                        mDefaultHeadText.setText(mPullOffset >= mHeaderHeight
                                ? R.string.mkz_ptr_release_label : R.string.mkz_ptr_pull_label);
                        onPullDistanceChanged(mPullOffset, mPullOffset >= mHeaderHeight);
                    }
                    // A new layout pass places the children at the new offsets.
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mIsPushing) {
                        // A release past the footer height, with a listener set, shows the footer
                        // in its loading state and calls the listener; without a listener, the
                        // footer slides back even if pushed far enough.
                        if (mPushOffset >= mFooterHeight && mOnPushLoadMoreListener != null) {
                            setLoadMore(true);
                            mOnPushLoadMoreListener.onLoadMore();
                        } else {
                            animateOffsets(0, 0);
                        }
                    } else {
                        if (mPullOffset >= mHeaderHeight && mListener != null) {
                            // setRefreshing runs first, so the header is already moving to its
                            // resting spot and touches are blocked by the time onRefresh runs.
                            setRefreshing(true);
                            mListener.onRefresh();
                        } else {
                            animateOffsets(0, 0);
                        }
                    }
                }
                // The gesture has ended, so there is nothing more to consume.
                return false;
            default:
                return true;
        }
    }

    /** Hook for subclasses: the header was pulled to distance; enable is true past the trigger point. */
    protected void onPullDistanceChanged(int distance, boolean enable) {
    }

    /** Hook for subclasses: the footer was pushed to distance; enable is true past the trigger point. */
    protected void onPushDistanceChanged(int distance, boolean enable) {
    }

    private void animateOffsets(final int pullTarget, final int pushTarget) {
        if (mAnimator != null) {
            // The start values are read after the cancel, so the new animation continues from
            // wherever the old one left the offsets.
            mAnimator.cancel();
        }
        final int pullStart = mPullOffset;
        final int pushStart = mPushOffset;
        if (pullStart == pullTarget && pushStart == pushTarget) {
            // There is nothing to animate, but a layout is still requested so the positions match
            // the offsets.
            requestLayout();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATE_DURATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Blends linearly from start to target by the eased fraction; going from a pull of
                // 50 to 100, f = 0.5 gives 75.
                mPullOffset = (int) (pullStart + (pullTarget - pullStart) * f);
                mPushOffset = (int) (pushStart + (pushTarget - pushStart) * f);
                requestLayout();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops offset updates and layout requests for a view that is no longer attached.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /** Called when the header was pulled far enough and released. */
    public interface OnPullRefreshListener {
        void onRefresh();
    }

    /** Called when the footer was pushed far enough and released. */
    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }
}
