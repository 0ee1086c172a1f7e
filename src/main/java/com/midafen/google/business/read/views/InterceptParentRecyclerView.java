/*
 * Stops a registered parent ViewGroup from taking over touches while this list is being dragged.
 * On a move event it asks the parent not to intercept, and on any other action it lifts that
 * request. With no parent set through setParent, touch handling is the same as a plain
 * RecyclerView.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动时禁止父View拦截触摸事件的RecyclerView
 */

public class InterceptParentRecyclerView extends RecyclerView {

    /**父View*/
    private ViewGroup parent;
    public InterceptParentRecyclerView(Context context) {
        super(context);
    }

    public InterceptParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(parent != null) {
            if(e.getAction() == MotionEvent.ACTION_MOVE) {
                parent.requestDisallowInterceptTouchEvent(true);
            }else {
                // Releasing the request on down, up and cancel lets the parent intercept again at
                // the start of each new gesture.
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }
}
