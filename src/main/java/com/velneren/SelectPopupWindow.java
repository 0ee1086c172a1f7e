/*
 * Popup window that stacks an optional title line above a content layout inflated from a resource,
 * spanning the full width at content height. The title is visible only while showTitle is true and
 * the title text is non-empty. setShowTitle and setTitle both reapply that rule through
 * updateTitle.
 */
package com.velneren;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-width popup that shows a layout under an optional title line.
 */
public class SelectPopupWindow extends PopupWindow {

    private final TextView titleView;
    /**
     * Defaults to true, so any non-empty title appears unless setShowTitle(false) is called.
     */
    private boolean showTitle = true;

    public SelectPopupWindow(Context context, int layoutResId) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        // 10 dp converted to pixels and truncated by the int cast; at a density of 2.0 this is 20
        // px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        // Hidden at first because the text is still empty.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root is passed only to build the layout params; attachToRoot is false, so the view
        // is added on the next line, below the title.
        View content = LayoutInflater.from(context).inflate(layoutResId, root, false);
        root.addView(content);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent, so only the content's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Whether the title line is shown at all. */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        updateTitle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        updateTitle();
    }

    private void updateTitle() {
        // For example, setTitle("") hides the line even while showTitle is true.
        titleView.setVisibility(showTitle && !TextUtils.isEmpty(titleView.getText()) ? View.VISIBLE : View.GONE);
    }
}
