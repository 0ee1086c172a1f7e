/*
 * Replaces its text range with the same text drawn in textColor on a rounded bgColor rectangle.
 * getSize reserves the text width plus 60 px, while draw paints a box of the text width plus 40 px
 * starting at x and offsets the text by 20 px, leaving a 20 px gap after the box. The paint's
 * original colour is restored afterwards.
 */
package com.velneren;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //specify the portion of the ReplacementSpan that's the actual text
        int actualTextLen = (int) paint.measureText(text, start, end);
        //padding beside the actual text
        return actualTextLen + 60;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        int actualTextLen = (int) paint.measureText(text, start, end);
        // For 100 px of text the box runs from x to x + 140 and from top + 1 to bottom - 1.
        RectF rectF = new RectF(x, top + 1, actualTextLen + 20 * 2 + x, bottom - 1);
        canvas.drawRoundRect(rectF, 15, 15, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        // Restores the shared Paint colour, so the text after this span keeps its own colour.
        paint.setColor(color);
    }
}
