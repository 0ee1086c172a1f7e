/*
 * Arranges three children in a LinearLayout: the header loading layout, a wrapper around the
 * subclass's refreshable view, and the footer loading layout. Negative padding hides the header
 * and footer, so scrolling this layout reveals them. onInterceptTouchEvent uses the subclass
 * readiness checks and the touch slop to decide when a drag becomes a pull. onTouchEvent then
 * passes each move to pullEvent, which scrolls by half the finger distance and switches between
 * the pull and release states. Releasing past the loading layout's size with a listener set enters
 * REFRESHING, which animates the layout into view and then calls the listener; onRefreshComplete
 * scrolls it back.
 */
package com.solmetec.library.views.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solmetec.library.views.pulltorefresh.internal.LoadingLayout;
import com.solmetec.library.views.pulltorefresh.internal.RotateLoadingLayout;

/**
 * Pull-to-refresh container: a header and a footer loading layout around a refreshable view that
 * the subclass creates; pulling past the loading layout's size and releasing starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulled distance is divided by this, so the layout follows the finger at half speed. */
    static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll in smoothScrollTo; the refresh listener is called when this
     * animation reaches its end.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /** Height of the header and footer loading layouts, in dp. */
    static final int LOADING_LAYOUT_SIZE_DP = 60;
    private static final int[] NO_ATTRS = new int[0];

    /**
     * The platform's minimum move in pixels before a move counts as a drag; it is compared with
     * the move in onInterceptTouchEvent.
     */
    private int mTouchSlop;
    /**
     * Position of the latest move; pullEvent measures the pull from the initial position to this
     * one.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * Recorded at ACTION_DOWN only when a pull could begin. It is not moved when the drag starts,
     * so the first pullEvent already includes the distance travelled past the slop.
     */
    private float mInitialMotionX, mInitialMotionY;
    private boolean mIsBeingDragged = false;
    /**
     * Starts at RESET and is changed only through setState, which also updates the loading
     * layouts.
     */
    private State mState = State.RESET;
    /**
     * The configured directions. mCurrentMode is the direction of the pull under way:
     * updateUIForMode presets it to PULL_FROM_START for BOTH, and onInterceptTouchEvent picks it
     * per drag.
     */
    private Mode mMode = Mode.getDefault();
    private Mode mCurrentMode;
    private final AnimationStyle mLoadingAnimationStyle;

    /**
     * Created once in init by the subclass and held inside mRefreshableViewWrapper, not directly
     * in this layout.
     */
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * In pixels, this is the size of the header and footer, the pull distance needed to reach
     * RELEASE_TO_REFRESH, and the resting offset while refreshing.
     */
    private int mLoadingLayoutSize;

    /**
     * At most one of the two refresh listeners is set, because each setter clears the other.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnHeadScrollViewListener mOnHeadScrollViewListener;
    /**
     * Kept so that a new smoothScrollTo cancels the running animation instead of leaving two
     * animators moving the scroll.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.getDefault(), AnimationStyle.getDefault());
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.getDefault(), AnimationStyle.getDefault());
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.getDefault());
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    /**
     * Every public constructor ends here. mode and style are assigned before init, because init
     * builds the loading layouts from mLoadingAnimationStyle and updateUIForMode reads mMode.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        mMode = mode;
        mLoadingAnimationStyle = animStyle;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // getPullToRefreshScrollDirection is an abstract method called during construction, before
        // subclass fields are set; the shown subclasses return a constant.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to pixels with rounding, e.g. density 3.0 gives (int)(60 * 3.0 + 0.5) = 180.
        mLoadingLayoutSize = (int) (LOADING_LAYOUT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);

        // The TypedArray is only passed to the two loading layouts and is recycled once both
        // exist.
        TypedArray a = context.obtainStyledAttributes(attrs, NO_ATTRS);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView is used because this class's addView sends children into the refreshable
        // view. Index -1 appends, so the header later inserted at 0 lands before the wrapper.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Both layouts are made whatever the mode, so setMode can later add or remove them without
        // creating new ones.
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();
        updateUIForMode();
    }

    /** The direction this view is pulled in. */
    public abstract Orientation getPullToRefreshScrollDirection();

    /** Creates the view that is wrapped and scrolled by this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its end, so pulling from the end may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Whether the refreshable view is scrolled to its start, so pulling from the start may start. */
    protected abstract boolean isReadyForPullStart();

    /**
     * The layout starts INVISIBLE; setHeaderScroll shows it only when the scroll moves toward it.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = mLoadingAnimationStyle.createLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * The same mode again is ignored. A new mode re-adds the header and footer, resets the padding
     * and presets mCurrentMode.
     */
    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnHeadScrollViewListener(OnHeadScrollViewListener listener) {
        mOnHeadScrollViewListener = listener;
    }

    /** Ends a running refresh and scrolls the loading layout back out of sight. */
    public final void onRefreshComplete() {
        // Outside REFRESHING this does nothing, so a late call does not disturb a pull in
        // progress.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Child views given to this layout (by XML or code) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * Bypasses the addView override so that the loading layouts go into this LinearLayout itself.
     */
    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /** Adds or removes the header and footer for the current mode. */
    protected void updateUIForMode() {
        LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
        // Each layout is removed before it may be added again, so a mode change between two modes
        // that both show it does not add it twice.
        if (this == mHeaderLayout.getParent()) {
            removeView(mHeaderLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            addViewInternal(mHeaderLayout, 0, lp);
        }
        if (this == mFooterLayout.getParent()) {
            removeView(mFooterLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            addViewInternal(mFooterLayout, -1, getLoadingLayoutLayoutParams());
        }
        refreshLoadingViewsSize();
        // For BOTH the direction is unknown until a drag starts, so PULL_FROM_START is assumed
        // until onInterceptTouchEvent chooses.
        mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            return new LinearLayout.LayoutParams(mLoadingLayoutSize, LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutSize);
    }

    /** Hides the loading layouts behind negative padding; scrolling then reveals them. */
    protected final void refreshLoadingViewsSize() {
        // Example: vertical, BOTH, size 180 gives top and bottom padding of -180. The wrapper then
        // fills the view, and a scrollY of -180 shows the whole header.
        int start = mMode.showHeaderLoadingLayout() ? -mLoadingLayoutSize : 0;
        int end = mMode.showFooterLoadingLayout() ? -mLoadingLayoutSize : 0;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            setPadding(start, 0, end, 0);
        } else {
            setPadding(0, start, 0, end);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The wrapper takes exactly this view's size, so the loading layouts stay outside of it.
        final LayoutParams lp = (LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
        // Only a size mismatch causes a relayout. It is posted so that the new size is applied in
        // a later layout pass rather than during this one.
        if (horizontal ? lp.width != w : lp.height != h) {
            if (horizontal) {
                lp.width = w;
            } else {
                lp.height = h;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // DISABLED never intercepts, so the refreshable view receives every touch.
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up or cancel ends any drag and is not intercepted, so the child can finish its own
        // gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every later event except a new down is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Touches are not passed to the refreshable view while it refreshes.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff;
                    if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
                        diff = x - mLastMotionX;
                        oppositeDiff = y - mLastMotionY;
                    } else {
                        diff = y - mLastMotionY;
                        oppositeDiff = x - mLastMotionX;
                    }
                    final float absDiff = Math.abs(diff);
                    // Example: with a slop of 24, a move of dy 30 and dx 10 starts a drag; dy 30
                    // and dx 40 does not, because the sideways move is larger.
                    if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
                        // A positive diff (down or right) pulls the header, and a diff of -1 or
                        // less pulls the footer. For BOTH the header is checked first.
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // mIsBeingDragged is cleared, so every gesture must cross the slop again
                    // before it is intercepted.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        // During a refresh every touch is consumed and ignored, so the layout keeps its refreshing
        // offset.
        if (isRefreshing()) {
            return true;
        }
        // A down that touches a screen edge is left unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the following moves coming here when no child took
                // the down.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the layout size starts a refresh only if some listener
                    // exists; otherwise the state falls to RESET and the layout scrolls back.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // For BOTH either end is enough; the drag direction then decides which one is
                // used.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    /** Moves the layout with the finger and switches between pull and release states. */
    private void pullEvent() {
        final float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            initialMotionValue = mInitialMotionX;
            lastMotionValue = mLastMotionX;
        } else {
            initialMotionValue = mInitialMotionY;
            lastMotionValue = mLastMotionY;
        }
        final int newScrollValue;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Example, vertical: a down at y 100 and a finger at 400 give min(100 - 400, 0) / 2 =
            // -150, revealing 150 px of header. The min/max clamp turns a move toward the other
            // side into 0.
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // The revealed fraction of the layout, e.g. 150 / 180 ≈ 0.83.
            float scale = Math.abs(newScrollValue) / (float) mLoadingLayoutSize;
            LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
            layout.onPull(scale);
            // With a size of 180, a scroll of -181 moves PULL_TO_REFRESH to RELEASE_TO_REFRESH,
            // and returning to -180 switches back. State calls happen only on such changes.
            if (mState != State.PULL_TO_REFRESH && mLoadingLayoutSize >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && mLoadingLayoutSize < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /** Scrolls the layout; negative values reveal the header, positive ones the footer. */
    protected final void setHeaderScroll(int value) {
        final int maximumPullScroll = getMaximumPullScroll();
        // Clamped to ± getMaximumPullScroll. The sign decides which layout becomes visible, and 0
        // hides both.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        if (value < 0) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        } else if (value > 0) {
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mHeaderLayout.setVisibility(View.INVISIBLE);
            mFooterLayout.setVisibility(View.INVISIBLE);
        }
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
        // Only 0 and negative values are reported, so footer pulls never reach this listener.
        if (mOnHeadScrollViewListener != null && value <= 0) {
            mOnHeadScrollViewListener.onHeadScroll(value);
        }
    }

    private int getMaximumPullScroll() {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            // Half of the larger of the view size and twice the layout size, e.g. a height of 1000
            // and a size of 180 give round(1000 / 2) = 500.
            return Math.round(Math.max(getWidth(), mLoadingLayoutSize * 2) / FRICTION);
        }
        return Math.round(Math.max(getHeight(), mLoadingLayoutSize * 2) / FRICTION);
    }

    private int getCurrentScroll() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    private void smoothScrollTo(final int newScrollValue, final Runnable onEnd) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        final int oldScrollValue = getCurrentScroll();
        // No animation is needed, but onEnd still runs at once, so a refresh that is already at
        // its target still calls the listener.
        if (oldScrollValue == newScrollValue) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
                // done keeps onEnd to a single call. A cancelled animation stops without running
                // onEnd.
                if (!done && animation.getAnimatedFraction() >= 1f) {
                    done = true;
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Each state passes the matching call to the loading layout chosen by mCurrentMode.
     */
    final void setState(State state) {
        mState = state;
        switch (mState) {
            case RESET:
                mIsBeingDragged = false;
                // Both layouts are reset, and the scroll back to 0 ends with setHeaderScroll(0),
                // which hides them.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    /** Shows the loading layout in its refreshing position, then tells the listener. */
    protected void onRefreshing() {
        // Every shown layout switches to refreshing, not only the one that was pulled.
        if (mMode.showHeaderLoadingLayout()) {
            mHeaderLayout.refreshing();
        }
        if (mMode.showFooterLoadingLayout()) {
            mFooterLayout.refreshing();
        }
        // Example: with a size of 180, the layout rests at -180 for a header refresh and at +180
        // for a footer refresh, showing the layout fully.
        int target = mCurrentMode == Mode.PULL_FROM_END ? mLoadingLayoutSize : -mLoadingLayoutSize;
        smoothScrollTo(target, new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
    }

    /**
     * The plain listener is checked first. For the two-call listener, mCurrentMode, fixed by the
     * drag, picks down or up.
     */
    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Which ways the view may be pulled. */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        /**
         * Used by the constructors that take no mode.
         */
        static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The look of the loading layouts. */
    public enum AnimationStyle {
        ROTATE;

        static AnimationStyle getDefault() {
            return ROTATE;
        }

        /**
         * ROTATE builds a RotateLoadingLayout, which receives the TypedArray to read.
         */
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
            return new RotateLoadingLayout(context, mode, scrollDirection, attrs);
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * A full pull goes RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, and back to RESET
     * through onRefreshComplete.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called when a refresh starts, whichever way the view was pulled. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when a refresh starts, with separate calls for pull down and pull up. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Receives the header's scroll offset (0 or negative) while it is pulled or settles. */
    public interface OnHeadScrollViewListener {
        void onHeadScroll(int dy);
    }
}
