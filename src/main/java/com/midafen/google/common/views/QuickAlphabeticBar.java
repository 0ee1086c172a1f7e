/*
 * A vertical index strip that draws its labels in equal-height slots and turns touches into slot
 * indices. While dragging, each new slot is reported once to the listener. Lifting or cancelling
 * clears the selection and calls onActionUp. The label array and the current slot are shared
 * between drawing and touch handling, so setAlphas resets the slot along with the labels.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条：按住滑动时回调所在字母的序号，抬起时回调 onActionUp
 */
public class QuickAlphabeticBar extends View {
    private String[] alphas = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no slot is pressed. Any real index differs from it, so the first slot touched is
     * always reported.
     */
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public QuickAlphabeticBar(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param color    文字颜色
     * @param textSize 文字大小（px）
     */
    public void setTextSizeAndColor(int color, int textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setAlphas(String[] alphas) {
        // Null becomes an empty array, which draws nothing and ignores every touch except release.
        this.alphas = alphas == null ? new String[0] : alphas;
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphas.length == 0) {
            return;
        }
        float itemHeight = getHeight() * 1.0F / alphas.length;
        float x = getWidth() / 2.0F;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the slot middle
        // centers the text vertically in the slot.
        float baselineOffset = itemHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < alphas.length; i++) {
            canvas.drawText(alphas[i], x, itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared so that touching the same letter again after lifting reports it anew.
            choose = -1;
            if (listener != null) {
                listener.onActionUp();
            }
            return true;
        }
        if (alphas.length == 0 || getHeight() == 0) {
            return true;
        }
        // The touch's fraction of the height times the label count. For example, 26 labels on a
        // 520px bar with y = 130 gives 6.5, truncated to 6. The cast truncates toward zero, so a
        // touch less than one slot above the top still maps to 0. A y past the bottom gives an
        // index that the next check rejects.
        int index = (int) (event.getY() / getHeight() * alphas.length);
        if (index >= 0 && index < alphas.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(index);
            }
        }
        return true;
    }

    /**
     * 字母选择回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int index);

        void onActionUp();
    }
}
