/*
 * Draws a cover-style page turn using the two bitmaps from HorizonPageAnim. During a drag,
 * drawMove clips one bitmap and lays it over the other at the finger's position. After release,
 * startAnim scrolls the touch point to where the turn either completes or is taken back. The two
 * rects are sized to the view once in the constructor and then reused on every frame.
 */
package com.midafen.novel.ui.read.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 覆盖翻页：上层页跟随手指水平移出/移入，盖在下层页上
 */
public class CoverPageAnim extends HorizonPageAnim {

    private Rect mSrcRect;
    private Rect mDestRect;

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mSrcRect = new Rect(0, 0, mViewWidth, mViewHeight);
        mDestRect = new Rect(0, 0, mViewWidth, mViewHeight);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // A cancelled turn shows the old page; otherwise the page turned to is shown.
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (mDirection == Direction.NEXT) {
            // The old page slides out to the left over the new one.
            int dis = (int) (mViewWidth - mStartX + mTouchX);
            // Dragging right past the start point would push dis above the width, so it is capped
            // at full width.
            if (dis > mViewWidth) {
                dis = mViewWidth;
            }
            mSrcRect.left = mViewWidth - dis;
            mDestRect.right = dis;
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, mSrcRect, mDestRect, null);
        } else {
            // The new page slides in from the left over the old one.
            mSrcRect.left = (int) (mViewWidth - mTouchX);
            mDestRect.right = (int) mTouchX;
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, mSrcRect, mDestRect, null);
        }
    }

    @Override
    public void startAnim() {
        super.startAnim();
        int dx;
        if (mDirection == Direction.NEXT) {
            if (isCancel) {
                // When a forward turn is cancelled, the scroll ends at x equal to mStartX, where
                // dis becomes the full width and the old page covers the screen again.
                int dis = (int) ((mViewWidth - mStartX) + mTouchX);
                if (dis > mViewWidth) {
                    dis = mViewWidth;
                }
                dx = mViewWidth - dis;
            } else {
                // Completing the forward turn ends at mStartX minus the width, which makes dis 0
                // so the old page has left the screen.
                dx = (int) -(mTouchX + (mViewWidth - mStartX));
            }
        } else {
            if (isCancel) {
                // For a backward turn, the scroll ends at x 0 when cancelled, leaving no new page
                // visible, or at the full width when completed.
                dx = (int) -mTouchX;
            } else {
                dx = (int) (mViewWidth - mTouchX);
            }
        }
        // The turn takes 400 ms over a full width and proportionally less over a shorter way.
        int duration = (400 * Math.abs(dx)) / mViewWidth;
        mScroller.startScroll((int) mTouchX, 0, dx, 0, duration);
    }
}
