/*
 * A TextView that listens to its own attach state from every constructor. When it leaves the
 * window, it releases the GIF face images shown in its text. It also redraws itself whenever any
 * drawable asks to be invalidated.
 */
package com.midafen.google.business.detail.comment.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FaceTextView extends TextView implements View.OnAttachStateChangeListener {

    public FaceTextView(Context context) {
        super(context);
        addOnAttachStateChangeListener(this);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnAttachStateChangeListener(this);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnAttachStateChangeListener(this);
    }

    /**
     * TextView redraws only for drawables it owns, such as compound drawables. The GIF spans set
     * this view as their callback, so without this override their frames would not repaint.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }


    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * Detaching clears the text and the getter tag, so a view attached again shows nothing until
     * new text is set.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        FaceImageGetter.clearGifInsideView(this);
    }
}
