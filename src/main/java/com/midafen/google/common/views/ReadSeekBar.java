/*
 * Bottom reading bar made of a seek bar with previous- and next-chapter buttons. Callers see
 * 1-based chapter numbers, while the seek bar works in 0-based progress. Drags and button taps are
 * forwarded to callbacks from ReadSettingView, and any callback left unset is skipped.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midafen.google.business.read.views.ReadSettingView;
import com.caldatec.google.R;

public class ReadSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{

    private SeekBar seekBar;
    private ReadSettingView.ClickListener clickListener;
    private ReadSettingView.ProgressCallback progressCallback;

    public ReadSeekBar(Context context) {
        this(context,null);
    }

    public ReadSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReadSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts 1-based numbers to 0-based progress: chapter 3 of 10 gives max 9 and progress 2.
     */
    public void updateProgress(int curChapterIndex, int maxChapterIndex) {
        seekBar.setMax(maxChapterIndex - 1);
        seekBar.setProgress(curChapterIndex - 1);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mkz_layout_read_seek_bar, this);
        seekBar=(SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.pre_chapter).setOnClickListener(this);
        findViewById(R.id.next_chapter).setOnClickListener(this);
    }

    public void setClickListener(ReadSettingView.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgressCallback(ReadSettingView.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The third argument tells whether the user moved the thumb, so changes made by
        // updateProgress are not echoed back. Progress 2 with max 9 is reported as chapter 3 of
        // 10.
        if(b && this.progressCallback != null) {
            this.progressCallback.onProgressChange(i + 1,seekBar.getMax() + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires on every release, even if the thumb did not move, so listeners may get the same
        // chapter again.
        if(this.progressCallback != null) {
            this.progressCallback.onProgressStopTouch(seekBar.getProgress() + 1,seekBar.getMax() + 1);
        }
    }

    @Override
    public void onClick(View view) {
        // The boolean passed on tells direction: false for the previous chapter, true for the
        // next.
        if(view.getId() == R.id.pre_chapter){
            if(this.clickListener != null){
                this.clickListener.onClick(view,false);
            }
        }else if(view.getId() == R.id.next_chapter){
            if(this.clickListener != null){
                this.clickListener.onClick(view,true);
            }
        }
    }
}
