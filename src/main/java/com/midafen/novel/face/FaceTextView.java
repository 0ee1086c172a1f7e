package com.midafen.novel.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The constructors do not register the view as its own attach listener. These callbacks run only
 * if it is added with addOnAttachStateChangeListener.
 */
public class FaceTextView extends TextView implements View.OnAttachStateChangeListener {
    public FaceTextView(Context context) {
        super(context);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        FaceImageGetter.clearGifInsideView(this);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Redraws the whole view for any drawable. GIFs inside text spans are not the view's own
        // drawables, so the default check would ignore their frames.
        invalidate();
    }
}
