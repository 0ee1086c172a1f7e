/*
 * Brightness strip for the reading screen that dims content with a black overlay view instead of
 * changing system brightness. update stores the activity, loads the saved level from
 * ReadSettingStore into the seek bar and applies it. After that, each user drag repaints the
 * overlay and saves the level, and saveBright writes the final value again if any drag happened.
 * The overlay must be supplied through setImageView before setBright has any visible effect.
 */
package com.midafen.google.business.read.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midafen.google.business.read.ReadSettingStore;
import com.caldatec.google.R;
import com.solmetec.library.utils.Ln;

/**
 * 阅读界面亮度调节
 */

public class ReadBrightSettingView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private static final int MAX_BRIGHT = 100;
    private static final int MIN_BRIGHT = 1;
    private SeekBar seekBar;
    private Activity activity;
    private boolean hasChanged;
    ViewGroup root;

    public ReadBrightSettingView(Context context) {
        super(context);
        init(context);
    }

    public ReadBrightSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadBrightSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_bright_setting, this, true);
        setBackgroundResource(com.midafen.xmtj.book.R.color.mkz_read_bg_title_bar);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // The system brightness is read here only for the log line; the seek bar range is fixed at
        // 0 to 100 regardless of it.
        int sysBright = getSystemBright((Activity) context);
        seekBar.setMax(100);
        Ln.d("max = " + seekBar.getMax() + "，sysBright = " + sysBright);
        seekBar.setOnSeekBarChangeListener(this);
    }


    /**用于模拟亮度的遮罩*/
    ImageView mNightView;
    public void setImageView(ImageView view){
        mNightView = view;
    }

    public void update(Activity activity) {
        this.activity = activity;
        int bright = ReadSettingStore.getBright(getContext());
        seekBar.setProgress(bright);
        setBright(activity, bright);
    }

    /**
     * The overlay alpha is 100 minus the level on the 0 to 255 scale. Level 100 gives a
     * transparent overlay, level 40 gives alpha 60, and level 0 gives the darkest value, alpha
     * 100, so the page is never fully blacked out. The activity argument is not used here.
     */
    public void setBright(Activity activity, int alpha) {
        if (mNightView != null) {
            int color = Color.argb(MAX_BRIGHT - alpha, 0, 0, 0);
            mNightView.setBackgroundColor(color);
        }
    }
    
    private int getSystemBright(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress called from update reports fromUser as false, so only drags repaint and
        // save. Before update has been called, activity is null and drags are ignored.
        if(fromUser && activity != null) {
            hasChanged = true;
            setBright(activity, progress);
            ReadSettingStore.saveBright(getContext(), seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void saveBright() {
        if(hasChanged && seekBar != null) {
            ReadSettingStore.saveBright(getContext(), seekBar.getProgress());
        }
    }
}
