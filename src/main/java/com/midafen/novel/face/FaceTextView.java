/*
 * TextView for text carrying FaceImageGetter emoticons; it releases them when detached and redraws
 * on any drawable invalidation.
 */
package com.midafen.novel.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Each constructor registers the view as its own attach listener, so detaching clears its GIFs.
 */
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
     * Nothing is reloaded on reattach; because detaching clears the text, a reused view needs its
     * text set again.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        FaceImageGetter.clearGifInsideView(this);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }
}
