/*
 * Extends ScrollView to record the latest vertical scroll offset and pass every scroll change to
 * an optional listener. onScrollChanged stores the new y after the superclass handles it, then
 * forwards all four values unchanged.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MkzScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;
    /**
     * Holds 0 until the first scroll change, and after that the t from the most recent
     * onScrollChanged.
     */
    private int currentScrollY;

    public MkzScrollView(Context context) {
        super(context);
    }

    public MkzScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkzScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        currentScrollY = t;
        if(onScrollChangedListener != null){
            onScrollChangedListener.onScroll(l,t,oldl,oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public int getCurrentScrollY(){
        return currentScrollY;
    }

    public interface OnScrollChangedListener{
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
