/*
 * Abstract list adapter that declares position-based hooks for hiding, removing, revealing and
 * swapping items in a draggable grid.
 */
package com.solmetec.library.base.adapter;

import android.widget.BaseAdapter;

public abstract class BaseDragGridViewAdapter extends BaseAdapter {
    public abstract void hideView(int pos);

    public abstract void removeView(int pos);

    public abstract void showHideView();

    public abstract void swapView(int draposition, int droppostion);
}
