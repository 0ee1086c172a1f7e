/*
 * Wraps a drawable that can be supplied after creation and forwards drawing, alpha and color
 * filter to it. Until one is set, all three do nothing.
 */
package com.midafen.google.business.detail.comment.face;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder handed to Html at once; draws the image Glide sets into it later.
 */
public class UrlDrawable extends Drawable {
    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Asks the drawable's callback, normally the view showing it, to redraw so the new image
        // appears.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the inner drawable is, because it may still be unset
        // and draw nothing.
        return PixelFormat.TRANSLUCENT;
    }
}
