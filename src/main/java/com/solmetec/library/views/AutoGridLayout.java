/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrapping rule,
 * so the positions laid out match the height measured. A child moves to a new row when it is not
 * the first in its row and its right edge would pass the right padding. Rows are separated by
 * rowSpace and columns by columnSpace. Both setters request a new layout so a change shows at
 * once.
 */
package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for short labels: children are placed left to right and wrap to a new row when the
 * next one does not fit, with the set column and row gaps.
 */
public class AutoGridLayout extends ViewGroup {

    /**
     * Gaps in px, after each child in a row and between rows; both are zero until set.
     */
    private int columnSpace;
    private int rowSpace;

    public AutoGridLayout(Context context) {
        super(context);
    }

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
        requestLayout();
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
        requestLayout();
    }

    /**
     * Adds a label that is laid out with the given width (in pixels, at most the row width).
     */
    public void addChildView(View child, float width) {
        // Before the view is laid out getWidth() is 0, so available is not positive and the width
        // is used as given, without clamping.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rounding up keeps a fractional text width from cutting the label, e.g. 57.2 becomes 58.
        int childWidth = (int) Math.ceil(width);
        if (available > 0) {
            childWidth = Math.min(childWidth, available);
        }
        addView(child, new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // The first child in a row never wraps, so a child wider than the row still gets a row
            // of its own. Example: width 300, no padding, columnSpace 10, children 120 wide: the
            // first goes at 0, the second at 130, and the third would end at 380, so it wraps to x
            // 0.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + rowSpace;
                rowHeight = 0;
            }
            x += cw + columnSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height reaches the bottom of the last row; resolveSize caps it at an AT_MOST limit or
        // takes an EXACTLY size.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width (r - l), which matches the measured width, so rows break where
        // onMeasure broke them.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + rowSpace;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + columnSpace;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
