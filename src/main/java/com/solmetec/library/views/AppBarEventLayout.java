package com.solmetec.library.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout used where the page listens to its offset changes.
 */
public class AppBarEventLayout extends AppBarLayout {

    public AppBarEventLayout(Context context) {
        super(context);
    }

    public AppBarEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
