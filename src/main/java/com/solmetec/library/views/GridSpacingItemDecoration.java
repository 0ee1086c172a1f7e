package com.solmetec.library.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid list. Header and footer items (full-width rows before and
 * after the cells) get no gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerNum;
    private final int footerNum;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, 0, 0);
    }

    /**
     * @param includeEdge true also puts the gap before the first and after the last column/row
     * @param headerNum   items at the start that are not cells
     * @param footerNum   items at the end that are not cells
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum, int footerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
        this.footerNum = footerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < headerNum
                || adapterPosition >= itemCount - footerNum) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int position = adapterPosition - headerNum;
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
