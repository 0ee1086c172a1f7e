package com.solmetec.library.views.autopage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page indicator of the novel home banner: like {@link LoopCircleIndicator}, but the current
 * page is shown as a short bar.
 */
public class NovelHomeLoopIndicator extends LoopCircleIndicator {

    public NovelHomeLoopIndicator(Context context) {
        super(context);
    }

    public NovelHomeLoopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int dotWidth(boolean selected) {
        return selected ? dp(14) : dp(6);
    }
}
