/*
 * Keeps the normal TextView drawing but shifts the canvas so the icon and text form one centred
 * block: horizontally for a left drawable, vertically for a top drawable. A left drawable wins
 * when both are set; with neither, drawing is unchanged.
 */
package com.solmetec.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that centres its left or top compound drawable together with the text.
 */
public class DrawableTextCenterView extends AppCompatTextView {

    public DrawableTextCenterView(Context context) {
        super(context);
    }

    public DrawableTextCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        if (left != null) {
            // Body width is the text measured as one line plus the icon and its padding. With a
            // view 300 wide, text 100, icon 40 and padding 10, the body is 150 and the shift is 75
            // minus the left padding.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // save and restore keep the translation from reaching later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        if (top != null) {
            // At least one line is counted, so empty text still keeps one line's height.
            float textHeight = getLineHeight() * Math.max(1, getLineCount());
            float bodyHeight = textHeight + top.getIntrinsicHeight() + getCompoundDrawablePadding();
            canvas.save();
            canvas.translate(0, (getHeight() - bodyHeight) / 2 - getPaddingTop());
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }
}
