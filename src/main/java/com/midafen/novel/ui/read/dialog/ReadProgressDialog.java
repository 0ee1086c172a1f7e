/*
 * Shows a full-width panel at the bottom of the screen with a chapter seek bar, previous and next
 * chapter buttons, a percentage label and the current chapter title. onCreate builds the panel in
 * a fixed order: window, views, theme, listeners. Button taps and seek bar events go first to the
 * optional callback and then to the shared PageLoader. The owner sizes the bar with setData and
 * moves it with setProgress, and both calls do nothing until the views have been created.
 */
package com.midafen.novel.ui.read.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.PageLoader;
import com.solmetec.library.utils.Ln;

import java.text.DecimalFormat;

/**
 * ReadProgressDialog.java 阅读进度条对话框
 */
public class ReadProgressDialog extends Dialog {
    LinearLayout mReadParent;
    SeekBar mSbChapterProgress;
    RelativeLayout mReadProgressRoot;
    ImageView mPreChapter;
    ImageView mNextChapter;
    TextView mReadProgress;
    TextView mReadProgressTitle;
    private Activity mActivity;
    private PageLoader mPageLoader;
    /**
     * The pattern keeps one decimal digit and requires no integer digit, so values below one print
     * with a leading dot.
     */
    DecimalFormat decimalFormat = new DecimalFormat(".0");
    /**
     * Implemented by the dialog's owner to hear about chapter loading and seek bar events.
     */
    public interface ReadProgressCallBack {
        void starloadChapter();

        void onProgressChanged(SeekBar seekBar, int progress);

        void onStopTrackingTouch(SeekBar seekBar);

        void loadPreChapter();

        void loadNextChapter();

        void loadFailed(String msg);
    }

    /**
     * May stay null; every call site checks it, so events then reach only the PageLoader or
     * nowhere.
     */
    ReadProgressCallBack readProgressCallBack;

    public void setReadProgressCallBack(ReadProgressCallBack readProgressCallBack) {
        this.readProgressCallBack = readProgressCallBack;
    }

    /**
     * The activity supplies themed drawables and colors; the PageLoader handles chapter skips,
     * page status and chapter titles.
     */
    public ReadProgressDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mPageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_dialog_read_progress);

        // The order matters because setViewTheme and registerListener use the fields that
        // initViews fills in.
        setUpWindow();
        initViews();
        setViewTheme();
        registerListener();
    }

    /**
     * 初始化窗体
     */
    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full width, content height, pinned to the bottom edge.
        params.gravity = Gravity.BOTTOM;
        //设置窗体大小，位置
        window.setAttributes(params);
    }

    /**
     * 初始化ViewS
     */
    private void initViews() {
        mPreChapter = (ImageView) findViewById(R.id.read_tv_pre_chapter);
        mSbChapterProgress = (SeekBar) findViewById(R.id.read_sb_chapter_progress);
        mNextChapter = (ImageView) findViewById(R.id.read_tv_next_chapter);
        mReadProgress = (TextView) findViewById(R.id.dialog_read_progress);
        mReadProgressTitle = (TextView) findViewById(R.id.dialog_read_progress_title);
        mReadParent = (LinearLayout) findViewById(R.id.read_progress_parent_bg);
        mReadProgressRoot = (RelativeLayout)findViewById(R.id.dialog_read_progress_root);
    }

    /**
     * 设置View 主题
     */
    public void setViewTheme() {
        // The views exist only after onCreate, so an earlier call, for example on a theme change
        // before the dialog is shown, does nothing.
        if(mReadProgressRoot != null) {
            mReadProgressRoot.setBackground(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg)));
            mReadParent.setBackgroundResource(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color));
            mPreChapter.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_read_l));
            mNextChapter.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_read_r));
            // The old progress drawable's bounds are saved and put back after the swap, so the new
            // drawable keeps the same size and position instead of drawing with empty bounds until
            // the next layout.
            Rect mBounds = mSbChapterProgress.getProgressDrawable().getBounds();
            mSbChapterProgress.setThumb(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seek_thumb)));
            mSbChapterProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seekbar_bg)));
            mSbChapterProgress.getProgressDrawable().setBounds(mBounds);
            mReadProgress.setBackground(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress)));
            mReadProgress.setTextColor(mActivity.getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_progress_chapter_percentage_color)));
            mReadProgressTitle.setTextColor(mActivity.getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_progress_chapter_title_color)));
        }
    }

    /**
     * 注册事件
     */
    private void registerListener() {
        //上一章
        mPreChapter.setOnClickListener(v -> {
            //加载上一章
            if (readProgressCallBack != null) {
                // The owner is told before the PageLoader starts moving to another chapter.
                readProgressCallBack.starloadChapter();
            }
            mPageLoader.skipPreChapter();
        });

        //下一章
        mNextChapter.setOnClickListener(v -> {
            if (readProgressCallBack != null) {
                //加载下一章
                readProgressCallBack.starloadChapter();
            }
            mPageLoader.skipNextChapter();
        });

        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so both drags and setProgress calls reach the callback and
                // refresh the labels.
                if (readProgressCallBack != null) {
                    readProgressCallBack.onProgressChanged(seekBar, progress);
                }
                setTitle();
                // Progress and max are both shifted by one so the last chapter reads 100%; with
                // max 9 (ten chapters), progress 4 gives 5/10*100 = "50.0%" and progress 0 gives
                // "10.0%".
                String percentage = decimalFormat.format(Float.parseFloat((progress + 1) + "") / Float.parseFloat((seekBar.getMax() + 1) + "") * 100);
                mReadProgress.setText(percentage + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is forwarded, so the owner can jump once per drag rather than
                // on every step.
                if (readProgressCallBack != null) {
                    readProgressCallBack.onStopTrackingTouch(seekBar);
                }
            }
        });
    }


    public void setData(int chapters) {
        if (mSbChapterProgress != null) {
            // Positions run from 0 to chapters-1; a chapter count of zero or less is clamped to a
            // max of 0.
            mSbChapterProgress.setMax(Math.max(0, chapters - 1));
            // 页面状态为 1 或 3 时禁止拖动
            if (mPageLoader.getPageStatus() == 1
                    || mPageLoader.getPageStatus() == 3) {
                mSbChapterProgress.setEnabled(false);
            } else {
                mSbChapterProgress.setEnabled(true);
            }
        }
    }

    /**
     * The SeekBar clamps pos to 0..max; if the value changes, onProgressChanged runs and updates
     * the label and title.
     */
    public void setProgress(int pos) {
        if (mSbChapterProgress != null) {
            mSbChapterProgress.setProgress(pos);
        }
    }


    /**
     * 设置当前的章节名称
     */
    public void setTitle() {
        //通过当前的pos获取到对象的title
        String title = mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos()).getTitle();
        Ln.d("devlog title = "+ title);
        // The title is taken from the loader's current chapter position, not from the seek bar
        // progress.
        mReadProgressTitle.setText(title);
    }

    /**
     * Returns null until onCreate has run.
     */
    public SeekBar getmSbChapterProgress() {
        return mSbChapterProgress;
    }
}
