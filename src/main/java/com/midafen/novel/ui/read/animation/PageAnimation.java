/*
 * Holds the geometry and touch state shared by page-turn animations, along with a linear Scroller
 * that subclasses drive. The view size is the screen size minus a margin on each side. Touches are
 * tracked as start, current and previous points. isRunning, once set by startAnim, blocks a second
 * start until a subclass clears it.
 */
package com.midafen.novel.ui.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画的父类：记录起点与触摸点，由 PageView 转交触摸事件并在 computeScroll 中推进动画
 */
public abstract class PageAnimation {

    protected View mView;
    protected Scroller mScroller;
    protected OnPageChangeListener mListener;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning = false;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mMarginWidth;
    protected int mMarginHeight;
    protected int mViewWidth;
    protected int mViewHeight;

    protected float mStartX;
    protected float mStartY;
    protected float mTouchX;
    protected float mTouchY;
    protected float mLastX;
    protected float mLastY;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mMarginWidth = marginWidth;
        mMarginHeight = marginHeight;
        // The margin is subtracted on both sides: a width of 1080 with a margin of 20 gives a
        // 1040-wide view.
        mViewWidth = mScreenWidth - mMarginWidth * 2;
        mViewHeight = mScreenHeight - mMarginHeight * 2;
        mView = view;
        mListener = listener;
        // A linear interpolator keeps the speed constant, so durations set in proportion to
        // distance give an even pace.
        mScroller = new Scroller(mView.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        mStartX = x;
        mStartY = y;
        // HorizonPageAnim calls this after setTouchPoint on a down event, so the previous point is
        // reset to the start instead of keeping the last gesture's position.
        mLastX = mStartX;
        mLastY = mStartY;
    }

    public void setTouchPoint(float x, float y) {
        // The old touch point moves into mLast before the new one is stored.
        mLastX = mTouchX;
        mLastY = mTouchY;
        mTouchX = x;
        mTouchY = y;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 开启翻页动画
     */
    public void startAnim() {
        // A call while running does nothing. A drag in HorizonPageAnim already sets the flag, so
        // its call on release skips this assignment.
        if (isRunning) {
            return;
        }
        isRunning = true;
    }

    public void clear() {
        // After clear, mView is null, so touch, draw and scroll methods that use it would throw
        // NullPointerException.
        mView = null;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /**
     * 推进滚动中的动画
     */
    public abstract void scrollAnim();

    /**
     * 中止动画，停在终点
     */
    public abstract void abortAnim();

    /**
     * 背景页的画布
     */
    public abstract Bitmap getBgBitmap();

    /**
     * 将要显示的页的画布
     */
    public abstract Bitmap getNextBitmap();

    /**
     * 翻页方向
     */
    public enum Direction {
        /**
         * NONE, NEXT and PRE are horizontal; UP and DOWN are not.
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);

        public final boolean isHorizontal;

        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    }

    /**
     * 动画向页面询问是否还有上/下一页，以及翻页取消
     */
    public interface OnPageChangeListener {
        /**
         * HorizonPageAnim asks these on the first drag step or on a tap, and false stops the turn
         * before it starts.
         */
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }
}
