/*
 * Builds a horizontal row in code: a 24dp progress spinner followed by the loading label, centred
 * horizontally and aligned to the top.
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
 * Loading row for lists: a small spinning progress beside a "loading" label.
 */
public class MkzListLoadingLayout extends LinearLayout {

    public MkzListLoadingLayout(Context context) {
        this(context, null);
    }

    public MkzListLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // 24dp in px; the label's left padding is a third of it, e.g. 72 px and 24 px at density
        // 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(R.string.mkz_libviews_loading);
        textView.setPadding(size / 3, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
