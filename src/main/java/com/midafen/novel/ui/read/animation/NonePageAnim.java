/*
 * Turns a page with no motion: static and in-drag drawing both paint a full page bitmap at the
 * origin, the current page when the turn was cancelled and the next page otherwise.
 */
package com.midafen.novel.ui.read.animation;

import android.graphics.Canvas;
import android.view.View;

public class NonePageAnim extends HorizonPageAnim {


    public NonePageAnim(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);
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
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    /**
     * Left empty, so no scroll runs and the page swaps at once.
     */
    @Override
    public void startAnim() {

    }
}
