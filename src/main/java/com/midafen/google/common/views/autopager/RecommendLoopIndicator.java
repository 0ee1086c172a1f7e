/*
 * Draws one rounded bar per adapter page of a bound ViewPager, centered in the view. The selected
 * page gets a wider opaque white bar and the others narrower translucent ones. setViewPager
 * records the current item and registers a page listener that updates it and redraws. The page
 * count is read from the adapter on every draw.
 */
package com.midafen.google.common.views.autopager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 推荐页轮播图的指示器：每页一个小圆点，当前页画成白色的长条
 */
public class RecommendLoopIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager viewPager;
    private int current;

    public RecommendLoopIndicator(Context context) {
        super(context);
    }

    public RecommendLoopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定轮播的 ViewPager，页数取自它的适配器
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Taken now so the indicator is correct before the first page change.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With no pager, no adapter, or a single page, nothing is drawn.
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float dot = 5 * density;
        float selectedWidth = 12 * density;
        float gap = 4 * density;
        // For example, 4 pages at density 2 give 3 dots of 10px, one 24px bar and 3 gaps of 8px:
        // 30 + 24 + 24 = 78px. Drawing starts at (width - 78) / 2 to center it.
        float total = dot * (count - 1) + selectedWidth + gap * (count - 1);
        float x = (getWidth() - total) / 2;
        float top = (getHeight() - dot) / 2;
        // Folds current into 0 to count - 1, even when it is negative or past the count.
        int selected = ((current % count) + count) % count;
        for (int i = 0; i < count; i++) {
            float width = i == selected ? selectedWidth : dot;
            // 0x80FFFFFF is white at about half alpha.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            rect.set(x, top, x + width, top + dot);
            canvas.drawRoundRect(rect, dot / 2, dot / 2, paint);
            x += width + gap;
        }
    }
}
