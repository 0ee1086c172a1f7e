package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root LinearLayout that holds a status bar spacer above the page content; its type marks a root
 * that has already been wrapped.
 */
public class StatusRootLinearLayout extends LinearLayout {

    public StatusRootLinearLayout(Context context) {
        super(context);
    }

    public StatusRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
