/*
 * Extends HorizontalScrollView to record the latest horizontal scroll offset and pass every scroll
 * change to an optional listener. onScrollChanged stores the new x after the superclass handles
 * it, then forwards all four values unchanged.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MkzHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangedListener onScrollChangedListener;
    /**
     * Holds 0 until the first scroll change, and after that the x from the most recent
     * onScrollChanged.
     */
    private int currentScrollX;

    public MkzHorizontalScrollView(Context context) {
        super(context);
    }

    public MkzHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkzHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        currentScrollX = l;
        if(onScrollChangedListener != null){
            onScrollChangedListener.onScroll(l,t,oldl,oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public int getCurrentScrollX(){
        return currentScrollX;
    }

    public interface OnScrollChangedListener{
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
