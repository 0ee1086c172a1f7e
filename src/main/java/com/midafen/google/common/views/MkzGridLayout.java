/*
 * Lays out adapter views as a fixed, non-scrolling grid of nested LinearLayouts. The outer layout
 * is vertical, with one horizontal row per numColumns items. setNumColumns, setSpace and
 * setGridHeight configure shared LayoutParams objects that setAdapter hands to rows and cells as
 * it builds them. updateData rebinds the existing cells in place, and hide/showAll toggle whole
 * rows. Cell clicks come back through onClick, which reports the position stored in each cell's
 * tag to the item click listener.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class MkzGridLayout extends LinearLayout implements View.OnClickListener {

    private ListAdapter adapter;
    private int numColumns;
    private int gridHeight;
    private int verticalSpace;
    /**
     * Params ending in 1 serve the first cell or row and carry no spacing. Those ending in 2 serve
     * all the others and hold the margins from setSpace.
     */
    private LayoutParams horizontalParams1;
    private LayoutParams horizontalParams2;
    private LayoutParams verticalParams1;
    private LayoutParams verticalParams2;
    private AdapterView.OnItemClickListener onItemClickListener;

    public MkzGridLayout(Context context) {
        super(context);
        init();
    }

    public MkzGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkzGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
        // Width 0 with weight 1 splits each row evenly among its numColumns cells.
        horizontalParams1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        horizontalParams2 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        verticalParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalParams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSpace(int horizontalSpace,int verticalSpace){
        horizontalParams2.leftMargin = horizontalSpace;
        verticalParams2.topMargin = verticalSpace;
        this.verticalSpace = verticalSpace;
    }

    public void setNumColumns(int numColumns){
        this.numColumns = numColumns;
    }

    public void setGridHeight(int gridHeight){
        this.gridHeight = gridHeight;
        // Only verticalParams1 receives this height, and only the first row uses it. The remaining
        // rows keep WRAP_CONTENT.
        verticalParams1.height = gridHeight;
    }

    /**
     * numColumns must be positive before this is called, or the modulo below divides by zero. The
     * row count is the ceiling of count / numColumns, so 7 items in 3 columns give 3 rows.
     */
    public void setAdapter(ListAdapter adapter){
        this.adapter = adapter;
        removeAllViews();
        int count = adapter.getCount();
        int verticaleItemCount = count % numColumns == 0 ? count / numColumns : count / numColumns + 1;
        for(int i = 0;i<verticaleItemCount;i++){
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            for(int j = 0;j<numColumns;j++){
                View view = null;
                if(i * numColumns + j < count){
                    // Passing null as convertView makes the adapter create a fresh view. The tag
                    // records the flat position so onClick can report it.
                    view = adapter.getView(i * numColumns + j,null,layout);
                    view.setTag(i * this.numColumns + j);
                    view.setOnClickListener(this);
                }else{
                    // Empty placeholder views fill the last row, so its real cells keep the same
                    // width as cells in full rows. In the 7-item example, positions 7 and 8 become
                    // blanks.
                    view = new View(getContext());
                }
                if(j == 0) {
                    layout.addView(view, horizontalParams1);
                }else{
                    layout.addView(view, horizontalParams2);
                }
            }
            if(i == 0){
                layout.setLayoutParams(verticalParams1);
                addView(layout);
            } else {
                layout.setLayoutParams(verticalParams2);
                addView(layout);
            }
        }
    }

    public ListAdapter getAdapter(){
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds cells only when the new adapter has the same count as the current one, so the
     * existing grid shape still fits. The return value of getView is ignored, so the adapter must
     * bind into the convertView it is given rather than return a new view.
     */
    public void updateData(ListAdapter newAdapter){
        if(newAdapter == null || newAdapter.getCount() != adapter.getCount()) return;
        this.adapter = newAdapter;
        int count = adapter.getCount();
        int verticaleItemCount = count % numColumns == 0 ? count / numColumns : count / numColumns + 1;
        for(int i = 0;i<verticaleItemCount;i++){
            LinearLayout layout = (LinearLayout) getChildAt(i);
            for(int j = 0;j<numColumns;j++){
                // Skipping positions past count leaves the placeholder views untouched.
                if(i * numColumns + j >= count) continue;
                View oldView = layout.getChildAt(j);
                if(oldView != null) {
                    adapter.getView(i * this.numColumns + j, oldView, null);
                }
            }
        }
    }

    /**
     * Sets every row whose index is fromColumn or higher to GONE. With 3 rows, hide(1) leaves only
     * the first row showing.
     */
    public void hide(int fromColumn){
        if(adapter == null) return;
        int count = adapter.getCount();
        int verticaleItemCount = count % numColumns == 0 ? count / numColumns : count / numColumns + 1;
        for(int i = fromColumn;i<verticaleItemCount;i++){
            LinearLayout linearLayout = (LinearLayout) getChildAt(i);
            linearLayout.setVisibility(GONE);
        }
    }

    public void showAll(){
        if(adapter == null) return;
        int count = adapter.getCount();
        int verticaleItemCount = count % numColumns == 0 ? count / numColumns : count / numColumns + 1;
        for(int i = 0;i<verticaleItemCount;i++){
            LinearLayout linearLayout = (LinearLayout) getChildAt(i);
            linearLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof Integer){
            if(onItemClickListener != null) {
                // No AdapterView exists here, so the parent argument is null and the id is always
                // 0.
                onItemClickListener.onItemClick(null, v, (Integer) v.getTag(), 0);
            }
        }
    }
}
