/*
 * Landscape variant of the reader control panel: it keeps the parent's wiring and changes only the
 * inflated layout and the screen-orientation tab.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.midafen.google.business.read.ReadSettingStore;
import com.caldatec.google.R;

public class ReadSettingViewLandscape extends ReadSettingView {

    public ReadSettingViewLandscape(Context context) {
        super(context);
    }

    public ReadSettingViewLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadSettingViewLandscape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_setting_landscape, this, true);
        setOrientation(VERTICAL);
        TextView textView = (TextView) findViewById(R.id.tab_screen);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.mkz_ic_read_tab_vertical,0,0);
        textView.setText(com.midafen.novel.R.string.mkz_screen_vertical);
        updateQuality(ReadSettingStore.getReadQuality(getContext()).getName());
    }
}
