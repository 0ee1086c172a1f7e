/*
 * Stacks a progress spinner above the loading label, both centred in the available area.
 * Everything is built in code, so the view needs no layout file or attributes.
 */
package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.library.R;

/**
 * Full-area loading indicator: a spinning progress and a "loading" label, centred.
 */
public class MkzLoadingLayout extends LinearLayout {

    public MkzLoadingLayout(Context context) {
        this(context, null);
    }

    public MkzLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setText(R.string.mkz_libviews_loading);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
