/*
 * Adds long-press drag reordering to InnerGridView. A long press snapshots the item view into a
 * bitmap and has the BaseDragGridViewAdapter hide that position. Each move swaps the dragged item
 * with the cell under the finger, and up or cancel ends the drag. dispatchTouchEvent records the
 * latest touch point, which startDrag uses for the grab offset and dispatchDraw uses to place the
 * snapshot; dragPosition equal to INVALID_POSITION means no drag is running.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.solmetec.library.base.adapter.BaseDragGridViewAdapter;

/**
 * 可长按拖动排序的 InnerGridView：长按一项后跟随手指移动，经过的位置与它交换，抬起时结束。
 * 适配器须是 BaseDragGridViewAdapter
 */
public class DragInnerGridView extends InnerGridView {
    /** 是否处于长按拖动状态 */
    private boolean isLongClick;
    /**
     * The adapter position the dragged item holds right now; it moves with each swap.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * Gap between the touch point and the item's top-left corner at the long press, so the
     * snapshot keeps the same grab point under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private int touchX;
    private int touchY;

    public DragInnerGridView(Context context) {
        super(context);
        init();
    }

    public DragInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragInnerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    /**
     * startDrag sets this to true and stopDrag leaves it unchanged, so it stays true until a
     * caller calls setLongClick(false).
     */
    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    private void startDrag(View view, int position) {
        // With any other adapter the long press is still consumed, but no drag starts.
        if (!(getAdapter() instanceof BaseDragGridViewAdapter)) {
            return;
        }
        isLongClick = true;
        // Stops an enclosing scroll container from taking the following moves away from the grid.
        getParent().requestDisallowInterceptTouchEvent(true);
        dragPosition = position;
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // Copied because destroyDrawingCache on the next line releases the cache; a null cache
        // means the drag runs with no floating image.
        dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        view.destroyDrawingCache();
        // touchX and touchY hold the long-press point. For example a touch at (150, 420) on a view
        // at (100, 400) gives the offset (50, 20), and the snapshot is drawn at (touchX - 50,
        // touchY - 20).
        dragOffsetX = touchX - view.getLeft();
        dragOffsetY = touchY - view.getTop();
        ((BaseDragGridViewAdapter) getAdapter()).hideView(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before super, so startDrag, onTouchEvent and dispatchDraw all see the current
        // point.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over gaps between cells, and no swap
                // happens there.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    ((BaseDragGridViewAdapter) getAdapter()).swapView(dragPosition, position);
                    dragPosition = position;
                }
                // Redraws so the snapshot follows the finger even when no swap happened.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // Every event during a drag is consumed, so the grid neither scrolls nor clicks.
        return true;
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        ((BaseDragGridViewAdapter) getAdapter()).showHideView();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragPosition != INVALID_POSITION && dragBitmap != null) {
            // Drawn after super, so the snapshot sits above all children.
            canvas.drawBitmap(dragBitmap, touchX - dragOffsetX, touchY - dragOffsetY, null);
        }
    }
}
