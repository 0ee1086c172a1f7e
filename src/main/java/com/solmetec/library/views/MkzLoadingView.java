/*
 * Stacks a 120dp-wide horizontal progress bar above the loading label. The bar is kept in a field
 * so setMaxProgress, setProgress and incProgress can drive it; set the maximum first, since the
 * bar keeps progress within its max.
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
 * Loading indicator with a determinate bar: callers set the number of steps and advance it as
 * each step finishes.
 */
public class MkzLoadingView extends LinearLayout {

    private final ProgressBar progressBar;

    public MkzLoadingView(Context context) {
        this(context, null);
    }

    public MkzLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The horizontal style attribute makes the bar determinate rather than a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int width = (int) (120 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setText(R.string.mkz_libviews_loading);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** Advances the bar by one step. */
    public void incProgress() {
        // Reads the current value and adds one; the bar clamps at max, so extra calls leave it
        // full.
        progressBar.setProgress(progressBar.getProgress() + 1);
    }
}
