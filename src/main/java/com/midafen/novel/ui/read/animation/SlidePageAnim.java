/*
 * Draws a horizontal slide page turn in which the current page and the incoming page move side by
 * side with the finger. drawMove crops both bitmaps by the finger distance on every frame.
 * drawStatic shows whichever page the turn ended on. startAnim hands the remaining distance to the
 * scroller.
 */
package com.midafen.novel.ui.read.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 平移翻页：两页并排跟随手指水平移动
 */
public class SlidePageAnim extends HorizonPageAnim {

    /**
     * These rectangles are reused on every frame; drawMove moves only one edge of each, and the
     * other edges stay at full view size.
     */
    private Rect mSrcRect;
    private Rect mDestRect;
    private Rect mNextSrcRect;
    private Rect mNextDestRect;

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mSrcRect = new Rect(0, 0, mViewWidth, mViewHeight);
        mDestRect = new Rect(0, 0, mViewWidth, mViewHeight);
        mNextSrcRect = new Rect(0, 0, mViewWidth, mViewHeight);
        mNextDestRect = new Rect(0, 0, mViewWidth, mViewHeight);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        int dis;
        if (mDirection == Direction.NEXT) {
            // dis is how much of the current page is still visible. With width 1080, start 900 and
            // touch 600, dis is 780: the current page's strip 300..1080 is drawn at 0..780, and
            // the next page's strip 0..300 is drawn at 780..1080.
            dis = (int) (mScreenWidth - mStartX + mTouchX);
            if (dis > mScreenWidth) {
                dis = mScreenWidth;
            }
            // Old page on the left moving out, new page following from the right.
            mSrcRect.left = mScreenWidth - dis;
            mDestRect.right = dis;
            mNextSrcRect.right = mScreenWidth - dis;
            mNextDestRect.left = dis;
            canvas.drawBitmap(mNextBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mCurBitmap, mSrcRect, mDestRect, null);
        } else {
            dis = (int) (mTouchX - mStartX);
            if (dis < 0) {
                // A drag left of the start pins dis to 0 and moves the start, so a later drag to
                // the right is measured from this point.
                dis = 0;
                mStartX = mTouchX;
            }
            mSrcRect.left = mScreenWidth - dis;
            mDestRect.right = dis;
            mNextSrcRect.right = mScreenWidth - dis;
            mNextDestRect.left = dis;
            // Here the current page slides right by dis while the right edge of the incoming page
            // enters from the left; dis 200 draws the current page's 0..880 at 200..1080.
            canvas.drawBitmap(mCurBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mNextBitmap, mSrcRect, mDestRect, null);
        }
    }

    @Override
    public void startAnim() {
        super.startAnim();
        int dx;
        // Each dx carries dis to its end: a cancelled NEXT back up to full width, a finished NEXT
        // down by dis, a cancelled PREV back to zero, and a finished PREV up to full width.
        if (mDirection == Direction.NEXT) {
            if (isCancel) {
                int dis = (int) ((mScreenWidth - mStartX) + mTouchX);
                if (dis > mScreenWidth) {
                    dis = mScreenWidth;
                }
                dx = mScreenWidth - dis;
            } else {
                dx = (int) -(mTouchX + (mScreenWidth - mStartX));
            }
        } else {
            if (isCancel) {
                dx = (int) -Math.abs(mTouchX - mStartX);
            } else {
                dx = (int) (mScreenWidth - (mTouchX - mStartX));
            }
        }
        // A full width takes 400 ms; a dx of 300 on a width of 1080 gives 111 ms after integer
        // division.
        int duration = (400 * Math.abs(dx)) / mScreenWidth;
        mScroller.startScroll((int) mTouchX, 0, dx, 0, duration);
    }
}
