/*
 * A RecyclerView whose children are drawn through a scale and a translation, which pinch,
 * double-tap and horizontal drag change. Raw touches go first to the gesture detectors in screen
 * coordinates. They are then mapped back into unscaled content coordinates before normal dispatch,
 * so children and scrolling see positions as they would be at scale 1. mScale, mTransX and mTransY
 * are shared by drawing, zooming and dragging. Both zoomTo and drag pass through clampTranslation,
 * so the scaled content always covers the view's edges.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可双指缩放的 RecyclerView（条漫阅读）：缩放 1 到 3 倍，放大后可左右拖动，双击在原始大小和 2 倍之间切换；
 * 缩放、单击、双击、长按回调给 OnGestureListener
 */
public class ScaleRecyclerView extends RecyclerView {
    private static final float MIN_SCALE = 1.0F;
    private static final float MAX_SCALE = 3.0F;
    private static final float DOUBLE_TAP_SCALE = 2.0F;

    /**
     * Current scale, kept between MIN_SCALE and MAX_SCALE by zoomTo.
     */
    private float mScale = MIN_SCALE;
    /**
     * Screen offset of the content's top-left corner. It ranges from the view size minus the
     * scaled size up to 0.
     */
    private float mTransX;
    private float mTransY;
    /**
     * Last pointer x in screen coordinates, used to compute horizontal drag deltas.
     */
    private float lastX;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private OnGestureListener onGestureListener;

    public ScaleRecyclerView(Context context) {
        this(context, null);
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so it multiplies
                // the current scale.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (onGestureListener != null) {
                    onGestureListener.onScale(detector);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onGestureListener != null && onGestureListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1. At 1, it zooms to 2 around the tapped point.
                zoomTo(mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return onGestureListener != null && onGestureListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onGestureListener != null) {
                    onGestureListener.onLongClick(e);
                }
            }
        });
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    /**
     * Keeps the content point under the focus fixed on screen. For example, at scale 1 with no
     * offset, zooming to 2 around x = 500 sets mTransX to 500 - 500 * 2 = -500, so content x 500
     * stays at screen x 500.
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = newScale / mScale;
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mScale = newScale;
        clampTranslation();
        invalidate();
    }

    /**
     * For example, a width of 1000 at scale 2 allows mTransX from -1000 to 0. At scale 1 both
     * limits are 0, which resets any offset.
     */
    private void clampTranslation() {
        mTransX = Math.max(getWidth() - getWidth() * mScale, Math.min(0, mTransX));
        mTransY = Math.max(getHeight() - getHeight() * mScale, Math.min(0, mTransY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Fed here, before the page items (clickable images) take the touch.
        scaleGestureDetector.onTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        // A copy is transformed so the caller's event stays unchanged. Undoing the translation and
        // then the scale turns screen x into (x - mTransX) / mScale.
        MotionEvent scaled = MotionEvent.obtain(e);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-mTransX, -mTransY);
        matrix.postScale(1 / mScale, 1 / mScale);
        scaled.transform(matrix);
        boolean handled = super.dispatchTouchEvent(scaled);
        scaled.recycle();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scaleGestureDetector.isInProgress() || e.getPointerCount() > 1) {
            // Events here arrive in content coordinates, so multiplying by mScale and adding
            // mTransX gives screen x again. When the first pointer lifts, the second pointer's x
            // is used, so the drag continues from the finger still down without a jump.
            int index = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
            lastX = e.getX(index) * mScale + mTransX;
            return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = e.getX() * mScale + mTransX;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mScale > MIN_SCALE) {
            float x = e.getX() * mScale + mTransX;
            mTransX += x - lastX;
            lastX = x;
            clampTranslation();
            invalidate();
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Translate then scale, the inverse of the mapping in dispatchTouchEvent, so drawn
        // positions and touch positions agree.
        canvas.translate(mTransX, mTransY);
        canvas.scale(mScale, mScale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * 手势回调
     */
    public interface OnGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onLongClick(MotionEvent e);
    }
}
