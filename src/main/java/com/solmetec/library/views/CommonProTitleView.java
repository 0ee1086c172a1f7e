/*
 * Builds a horizontal row in code: a bold title that takes the spare width, followed by a fixed
 * "more" label. The title text is read from the android:text attribute of the layout tag.
 */
package com.solmetec.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetec.library.R;

/**
 * Heading of a home section: its title (the layout's android:text) and a "more" label; the
 * whole row is the click target.
 */
public class CommonProTitleView extends LinearLayout {

    private static final int[] ATTRS = new int[]{android.R.attr.text};

    public CommonProTitleView(Context context) {
        this(context, null);
    }

    public CommonProTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp in px, with vertical padding half of it; at density 3 this gives 45 px sideways and
        // 22 px above and below.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        TextView titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        // Width 0 with weight 1 lets the title fill the space the more label leaves, which pushes
        // the label to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView moreView = new TextView(context);
        moreView.setText(R.string.mkz_libviews_more);
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        titleView.setText(a.getText(0));
        a.recycle();
        // Clickable so the whole row takes touches and shows its pressed state.
        setClickable(true);
    }
}
