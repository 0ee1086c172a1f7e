/*
 * Horizontal list that shows one page at a time. The constructor sets up a horizontal
 * LinearLayoutManager, a PagerSnapHelper and the tap and pinch detectors, and dispatchTouchEvent
 * passes every touch through those detectors before normal RecyclerView handling. After scrolling
 * goes idle, or after a scrollToPosition call, checkPageChanged finds the child under the centre
 * of the view. It notifies the page listeners only when that position differs from the last one it
 * reported. Gesture callbacks go to a single optional listener.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal RecyclerView that shows one item per page and snaps to whole pages. It reports page
 * changes and the taps and pinches made on it.
 */
public class PageRecyclerView extends RecyclerView {

    /**
     * Kept in the order added. A listener added twice is called twice per change.
     */
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private OnGestureListener onGestureListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * Last position sent to listeners. It starts at NO_POSITION (-1), so the first settled page is
     * reported with oldPosition -1.
     */
    private int currentPosition = NO_POSITION;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        // Each callback reads onGestureListener when it runs, so the listener can be set or
        // replaced after construction. With no listener set, the taps return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onGestureListener != null && onGestureListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onGestureListener != null && onGestureListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onGestureListener != null) {
                    // onLongPress returns void, so the boolean that onLongClick returns is
                    // dropped.
                    onGestureListener.onLongClick(e);
                }
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return onGestureListener != null && onGestureListener.onScale(detector);
            }
        });
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see every event, even events that children go on to handle. Their results
        // are ignored, so a reported gesture never stops scrolling or child clicks.
        scaleGestureDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // scrollToPosition only requests a layout, and the old children are still attached when it
        // returns. The check is therefore deferred to a later main-thread message instead of
        // running at once.
        post(new Runnable() {
            @Override
            public void run() {
                checkPageChanged();
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state triggers a check, so positions passed during a fling or a snap are
        // never reported.
        if (state == SCROLL_STATE_IDLE) {
            checkPageChanged();
        }
    }

    private void checkPageChanged() {
        LayoutManager layoutManager = getLayoutManager();
        // With no children there is nothing to measure. Without a LinearLayoutManager, the
        // fallback below cannot be called.
        if (!(layoutManager instanceof LinearLayoutManager) || getChildCount() == 0) {
            return;
        }
        // The child under the centre point is the page that fills most of the view. If no child is
        // there, the first visible item is used instead.
        View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
        int position = center != null ? getChildAdapterPosition(center)
                : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (position != NO_POSITION && position != currentPosition) {
            int oldPosition = currentPosition;
            currentPosition = position;
            // Iterates over a copy so that a listener may add another listener during its callback
            // without a ConcurrentModificationException.
            for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
                listener.onPageChanged(oldPosition, position);
            }
        }
    }

    /** Told when another page has settled on screen. */
    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    /** Taps, long presses and pinches on the pages. */
    public interface OnGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onLongClick(MotionEvent e);
    }
}
