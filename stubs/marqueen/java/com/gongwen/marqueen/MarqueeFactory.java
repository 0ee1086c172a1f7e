/*
 * Stand-in for the marquee library com.gongwen:marqueen, which no registry here serves. Own code
 * with only the members the app calls: a ViewFlipper that flips through text items.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one item view per data element for a {@link SimpleMarqueeView}.
 */
public abstract class MarqueeFactory<T extends View, E> {
    protected final Context mContext;
    private final List<E> datas = new ArrayList<>();
    private final List<T> views = new ArrayList<>();
    private SimpleMarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    /** Creates the view that shows one element. */
    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        this.datas.clear();
        this.views.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        for (E data : this.datas) {
            views.add(generateMarqueeItemView(data));
        }
        if (marqueeView != null) {
            marqueeView.refreshChildViews();
        }
    }

    public List<E> getData() {
        return datas;
    }

    public List<T> getMarqueeViews() {
        return views;
    }

    void attachedToMarqueeView(SimpleMarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }
}
