/*
 * Drives horizontal page turns for subclasses. onTouchEvent turns a gesture into a direction and a
 * cancel flag, asks the listener whether a neighbouring page exists, and calls the subclass's
 * startAnim on release. While isRunning is true, draw delegates to drawMove; otherwise it uses
 * drawStatic. scrollAnim steps the touch point along the scroller and clears isRunning at the
 * scroll's end. changePage swaps the two bitmaps after a completed turn.
 */
package com.midafen.novel.ui.read.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 横向翻页动画的父类：两张画布，拖动时判断方向与是否取消，松手后由子类的 startAnim 滚到终点
 */
public abstract class HorizonPageAnim extends PageAnimation {

    /** 翻页前的页面 */
    protected Bitmap mCurBitmap;
    /** 翻页后的页面（静止时显示它） */
    protected Bitmap mNextBitmap;
    /** 本次翻页是否取消 */
    protected boolean isCancel = false;

    /**
     * These hold the last handled move. Zero in both means no move has been handled yet in this
     * gesture.
     */
    private int mMoveX = 0;
    private int mMoveY = 0;
    private boolean isMove = false;
    /** 是否向下一页翻 */
    protected boolean isNext = false;
    /** 没有上/下一页可翻 */
    private boolean noNext = false;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public HorizonPageAnim(int w, int h, int marginWidth, int marginHeight,
                           View view, OnPageChangeListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        // Each bitmap takes two bytes per pixel and keeps no alpha channel.
        mCurBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
    }

    /**
     * 翻页后交换两张画布，原来显示的页成为翻页前的页
     */
    public void changePage() {
        // Only the references swap; no pixels are copied.
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Every event updates the touch point first, so mLastX and mLastY hold the previous
        // event's position.
        setTouchPoint(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event resets all gesture state. abortAnim then jumps any running scroll
                // to its end, so a new touch cuts a turn short.
                mMoveX = 0;
                mMoveY = 0;
                isMove = false;
                noNext = false;
                isNext = false;
                isRunning = false;
                isCancel = false;
                setStartPoint(x, y);
                abortAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the system touch slop on both axes is not yet a drag, so small
                // jitter still counts as a tap on release.
                final int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }
                if (isMove) {
                    // The first move decides the direction; later moves only decide whether the
                    // turn is being taken back.
                    if (mMoveX == 0 && mMoveY == 0) {
                        // Example: a start at x 500 and a move to x 520, past the slop, gives a
                        // positive difference, so the gesture turns back to the previous page.
                        if (x - mStartX > 0) {
                            isNext = false;
                            boolean hasPrev = mListener.hasPrev();
                            setDirection(Direction.PRE);
                            if (!hasPrev) {
                                // Because mMoveX and mMoveY stay 0, each later move re-runs this
                                // branch and returns here again, so nothing is drawn. On release,
                                // noNext skips the animation.
                                noNext = true;
                                return true;
                            }
                        } else {
                            isNext = true;
                            boolean hasNext = mListener.hasNext();
                            setDirection(Direction.NEXT);
                            if (!hasNext) {
                                noNext = true;
                                return true;
                            }
                        }
                    } else {
                        if (isNext) {
                            // This compares against the previous move, not the start. While
                            // turning forward, any step to the right marks the turn cancelled and
                            // a step to the left clears it.
                            isCancel = x - mMoveX > 0;
                        } else {
                            isCancel = x - mMoveX < 0;
                        }
                    }
                    mMoveX = x;
                    mMoveY = y;
                    // Setting isRunning makes draw use drawMove for the live drag.
                    isRunning = true;
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // A tap turns forward on the right half and back on the left half.
                    isNext = x >= mScreenWidth / 2;
                    if (isNext) {
                        boolean hasNext = mListener.hasNext();
                        setDirection(Direction.NEXT);
                        // Without a neighbouring page, the tap returns before startAnim, so
                        // nothing moves.
                        if (!hasNext) {
                            return true;
                        }
                    } else {
                        boolean hasPrev = mListener.hasPrev();
                        setDirection(Direction.PRE);
                        if (!hasPrev) {
                            return true;
                        }
                    }
                }
                // The listener hears of the cancel on release, before the scroll back starts.
                if (isCancel) {
                    mListener.pageCancel();
                }
                if (!noNext) {
                    startAnim();
                    mView.invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            if (isCancel) {
                // After a cancelled turn the old page is the one visible, so it is copied into
                // mNextBitmap before drawStatic. copy returns a new bitmap, and this repeats on
                // each static draw until the next down event resets isCancel.
                mNextBitmap = mCurBitmap.copy(Bitmap.Config.RGB_565, true);
            }
            drawStatic(canvas);
        }
    }

    @Override
    public void scrollAnim() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            setTouchPoint(x, y);
            // The final position clears isRunning, so the next draw switches to drawStatic.
            if (mScroller.getFinalX() == x && mScroller.getFinalY() == y) {
                isRunning = false;
            }
            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        // Only an unfinished scroll is cut short, and the touch point jumps to the scroll's end so
        // the page shows as if the turn had finished.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            isRunning = false;
            setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
            mView.postInvalidate();
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        // Both getters return the bitmap that stays on screen once a turn ends.
        return mNextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }
}
