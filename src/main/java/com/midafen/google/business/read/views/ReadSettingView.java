/*
 * Builds the portrait reader control panel: previous and next chapter buttons, a row of setting
 * tabs, a danmaku checkbox and a chapter-progress seek bar. Each tap is forwarded to
 * ClickListener, either as a direction flag or as one of the TYPE_ constants. The initial
 * light-switch label and the checkbox state come from ReadSettingStore. The seek bar works from
 * zero, while its public methods and ProgressCallback work from one, and every value is shifted by
 * one at the boundary.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midafen.google.business.read.ReadSettingStore;
import com.caldatec.google.R;

/**
 * The TYPE_ constants are the values onClickTab receives, one for each tab, plus TYPE_DANMUKA for
 * the checkbox.
 */
public class ReadSettingView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_QUALITY = 2;
    public static final int TYPE_BRIGHT = 3;
    public static final int TYPE_SCREEN = 4;
    public static final int TYPE_SETTING = 5;
    public static final int TYPE_PROGRESS= 6;
    public static final int TYPE_LIGHT_SWITCH = 7;
    public static final int TYPE_DANMUKA = 8;
    public static final int TYPE_SEND_DANMUKA = 9;
    private TextView tabLightSwitch;
    private ClickListener clickListener;
    private CheckBox checkDanmubaOpen;
    private SeekBar seekBar;
    private ProgressCallback progressCallback;
    private boolean isBeClick = false;

    public ReadSettingView(Context context) {
        super(context);
        init(context);
    }

    public ReadSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only acts when the checkbox is unchecked. callOnClick runs onClick so the listener gets
     * TYPE_DANMUKA, just as if the user had tapped it. Repeat calls while it is already checked
     * send nothing.
     */
    public void openDanmuba() {
        if (!checkDanmubaOpen.isChecked()) {
            checkDanmubaOpen.setChecked(true);
            checkDanmubaOpen.callOnClick();
        }
    }

    public CheckBox getDanmuOpen() {
        return checkDanmubaOpen;
    }

    public boolean getDanmakuStatus(){
        return checkDanmubaOpen.isChecked();
    }

    /**
     * Overridable hook, called from the constructor through init, that inflates the layout and
     * sets up the screen-orientation tab. Overrides run before the subclass's constructor body, so
     * they must not rely on the subclass's own fields. The portrait version labels the tab with
     * the horizontal option.
     */
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_setting, this, true);
        setOrientation(VERTICAL);
        TextView textView = (TextView) findViewById(R.id.tab_screen);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mkz_ic_read_tab_horizontal, 0, 0);
        textView.setText(com.midafen.novel.R.string.mkz_screen_horizontal);
        updateQuality(ReadSettingStore.getReadQuality(getContext()).getName());
    }

    /**
     * initLayout must run first, because every findViewById below depends on the inflated layout.
     * The light label gets the negated store value, because chageLightSwitchStatus expects an
     * is-off flag. The final setOnClickListener makes the panel itself clickable, so taps on its
     * background are consumed by it.
     */
    private void init(Context context) {
        initLayout(context);
        tabLightSwitch = findViewById(R.id.tab_light_switch);
        checkDanmubaOpen = findViewById(R.id.tab_cbx_whether_barrage);
        chageLightSwitchStatus(!ReadSettingStore.getReadLightIsOn(getContext()));
        boolean flag = ReadSettingStore.getBarrageStatus(context);
        checkDanmubaOpen.setChecked(flag);
        findViewById(R.id.pre_chapter).setOnClickListener(this);
        findViewById(R.id.next_chapter).setOnClickListener(this);
        findViewById(R.id.tab_chapter).setOnClickListener(this);
        findViewById(R.id.tab_progress).setOnClickListener(this);
        findViewById(R.id.tab_quality).setOnClickListener(this);
        findViewById(R.id.tab_bright).setOnClickListener(this);
        tabLightSwitch.setOnClickListener(this);
        findViewById(R.id.tab_screen).setOnClickListener(this);
        findViewById(R.id.tab_setting).setOnClickListener(this);
        findViewById(R.id.tab_send_barrage).setOnClickListener(this);
        checkDanmubaOpen.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Converts one-based values to the zero-based seek bar. For example, page 3 of 10 sets max 9
     * and progress 2. Setting the progress this way does not reach progressCallback, because
     * onProgressChanged skips changes that did not come from the user.
     */
    public void updateProgress(int currentProgress, int maxProgress) {
        seekBar.setMax(maxProgress - 1);
        seekBar.setProgress(currentProgress - 1);
    }

    public void updateQuality(String quality) {
        TextView tabQuality = (TextView) findViewById(R.id.tab_quality);
        tabQuality.setText(quality);
    }

    /**
     * Chapter buttons send isNext: false for previous and true for next. Tabs send their TYPE_
     * constant. With no listener set, every tap is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_chapter) {
            if (clickListener != null) {
                clickListener.onClick(v, false);
            }
        } else if (v.getId() == R.id.next_chapter) {
            if (clickListener != null) {
                clickListener.onClick(v, true);
            }
        } else if (v.getId() == R.id.tab_chapter) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_CHAPTER);
            }
        } else if (v.getId() == R.id.tab_progress) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_PROGRESS);
            }
        } else if (v.getId() == R.id.tab_quality) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_QUALITY);
            }
        } else if (v.getId() == R.id.tab_bright) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_BRIGHT);
            }
        } else if (v.getId() == R.id.tab_light_switch) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_LIGHT_SWITCH);
            }
        } else if (v.getId() == R.id.tab_screen) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_SCREEN);
            }
        } else if (v.getId() == R.id.tab_setting) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_SETTING);
            }
        } else if (v.getId() == R.id.tab_cbx_whether_barrage) {
            if (clickListener != null) {
                clickListener.onClickTab(v, TYPE_DANMUKA);
            }
        } else if (v.getId() == R.id.tab_send_barrage) {
            if (clickListener != null){
                clickListener.onClickTab(v,TYPE_SEND_DANMUKA);
            }
        }

    }

    /**
     * The parameter means the light is off. true shows the off label and false shows the on label.
     */
    public void chageLightSwitchStatus(boolean isOff){
        if (isOff){
            tabLightSwitch.setText(getResources().getString(com.midafen.novel.R.string.light_off));

        }else {
            tabLightSwitch.setText(getResources().getString(com.midafen.novel.R.string.light_on));

        }
    }

    /**
     * Reports only changes made by the user, converted back to one-based values. For example,
     * progress 2 with max 9 reports 3 of 10.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (progressCallback != null) {
                progressCallback.onProgressChange(progress + 1, seekBar.getMax() + 1);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reports the final position when the drag ends, using the same plus-one conversion as
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (progressCallback != null) {
            progressCallback.onProgressStopTouch(seekBar.getProgress() + 1, seekBar.getMax() + 1);
        }
    }

    public interface ClickListener {
        void onClick(View view, boolean isNext);

        void onClickTab(View view, int type);
    }

    public interface ProgressCallback {
        void onProgressChange(int progress, int maxProgress);

        void onProgressStopTouch(int progress, int maxProgress);
    }
}
