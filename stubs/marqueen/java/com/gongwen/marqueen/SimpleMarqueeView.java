/*
 * Stand-in for the marquee library com.gongwen:marqueen, which no registry here serves. Own code
 * with only the members the app calls: a ViewFlipper that flips through text items.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Vertical marquee: shows the factory's items one at a time and flips to the next every few
 * seconds while flipping is on.
 */
public class SimpleMarqueeView<E extends CharSequence> extends ViewFlipper {
    private static final int FLIP_INTERVAL_MS = 3000;

    private MarqueeFactory<?, ?> factory;
    private OnItemClickListener onItemClickListener;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public void setMarqueeFactory(MarqueeFactory<?, ?> factory) {
        this.factory = factory;
        factory.attachedToMarqueeView(this);
        refreshChildViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    void refreshChildViews() {
        removeAllViews();
        if (factory == null) {
            return;
        }
        List<? extends View> views = factory.getMarqueeViews();
        final List<?> datas = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            final int position = i;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(view, datas.get(position), position);
                    }
                }
            });
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
