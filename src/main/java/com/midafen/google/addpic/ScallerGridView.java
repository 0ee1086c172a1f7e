/*
 * A GridView that measures its rows at full height instead of scrolling them.
 */
package com.midafen.google.addpic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScallerGridView extends GridView {

    public ScallerGridView(Context context) {
        super(context);
    }

    public ScallerGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This very large AT_MOST height lets the grid take as much height as its rows need.
        final int height = 0x1FFFFFFF;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
