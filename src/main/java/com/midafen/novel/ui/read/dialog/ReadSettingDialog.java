/*
 * Builds a bottom-anchored reading settings panel for brightness, font size, page-turn mode,
 * background style and volume-key paging. Brightness is simulated by a full-screen black overlay
 * that the constructor adds to the host Activity's decor view; the overlay's alpha follows the
 * saved brightness. The brightness slider both repaints that overlay and saves the value to
 * ReadSettingManager. onCreate loads the saved settings and fills the widgets before any listeners
 * are attached, so setting the initial values does not fire them. Page mode and style changes go
 * to the PageLoader, and font size and style picks are also passed to the host through the
 * optional BgCallBack.
 */
package com.midafen.novel.ui.read.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.ui.local.ReadSettingManager;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.midafen.novel.ui.read.page.PageLoader;
import com.midafen.novel.ui.read.page.PageMode;
import com.midafen.novel.ui.read.page.PageStyle;
import com.midafen.novel.ui.read.page.adapter.PageStyleAdapter;
import com.solmetec.library.utils.Ln;

import java.util.Arrays;

public class ReadSettingDialog extends Dialog {
    private static final String TAG = "ReadSettingDialog";
    private Activity mActivity;
    private ReadSettingManager mSettingManager;
    private PageLoader mPageLoader;
    private boolean isBrightnessAuto;
    private int mBrightness;
    private boolean isTextDefault;
    private int mTextSize;
    private PageStyle mPageStyle;
    private PageMode mPageMode;
    public static final int DEFAULT_TEXT_SIZE = 20;//默认字体大小

    LinearLayout mSettingRoot;
    ImageView mIvBrightnessMinus;
    SeekBar mSbBrightness;
    ImageView mIvBrightnessPlus;
    private Switch mSwitch;
    ImageView mTvFontMinus;
    SeekBar mSbFontSize;
    ImageView mTvFontPlus;
    RadioGroup mRgPageMode;
    RadioButton mRbSimulation;
    RadioButton mRbCover;
    RadioButton mRbSlide;
    RadioButton mRbScroll;
    RadioButton mRbNone;
    RecyclerView mRvBg;
    //适配器
    private PageStyleAdapter mPageStyleAdapter;

    /**
     * Upper end of the brightness slider. setBright subtracts the progress from the same 100, so
     * the overlay alpha runs from 100 at progress 0 down to 0, fully clear, at progress 100.
     */
    private static final int MAX_BRIGHT = 100;
    /**
     * Belongs to the Activity's decor view, not to the dialog, so it stays on screen after the
     * dialog is dismissed.
     */
    ImageView mNightView;
    BgCallBack bgCallBack;
    TextView mTvBrightness;
    TextView mTvFontSize;
    TextView mTvTheme;

    /**
     * The overlay is attached and tinted here, before onCreate, so the saved brightness takes
     * effect as soon as the dialog object exists. initBrightnessViewBg reads the settings
     * singleton directly because mSettingManager is only assigned later, in initData.
     */
    public ReadSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        this.mActivity = activity;
        this.mPageLoader = pageLoader;
        initTextSize();
        addDecorView(mActivity);
        initBrightnessViewBg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_dialog_read_setting);

        //设置window属性
        setUpWindow();
        //初始化View
        initView();
        //初始化数据
        initData();
        //初始化弹窗内容
        initWidget();

        //初始化点击事件
        initClick();
        // Runs last because it needs the views bound by initView and the adapter that initWidget
        // creates, which setData fills.
        setViewTheme();
    }

    /**
     * Recolors the panel, labels, icons and both sliders from the current theme's resources, then
     * reloads the background swatches. It is a no-op until onCreate has bound mSettingRoot.
     */
    public void setViewTheme(){
        if (mSettingRoot!=null){
            mSettingRoot.setBackgroundColor(getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));
            mTvBrightness.setTextColor(getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
            mTvFontSize.setTextColor(getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
            mTvTheme.setTextColor(getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
            mIvBrightnessMinus.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_ld_green_s));
            mIvBrightnessPlus.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_ld_green));
            //记录进度条drawable的bounds，替换drawable后恢复
            Rect bounds = mSbBrightness.getProgressDrawable().getBounds();
            mSbBrightness.setThumb(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seek_thumb)));
            // A freshly loaded progress drawable does not carry the old bar's size, so the bounds
            // captured above are restored right after the swap.
            mSbBrightness.setProgressDrawable(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seekbar_bg)));
            mSbBrightness.getProgressDrawable().setBounds(bounds);

            mSbFontSize.setThumb(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seek_thumb)));
            mSbFontSize.setProgressDrawable(ContextCompat.getDrawable(mActivity, ThemeManager.getCurrentThemeRes(R.drawable.seekbar_bg)));
            // Reuses the rectangle captured from the brightness slider, so both bars are drawn
            // with the same bounds.
            mSbFontSize.getProgressDrawable().setBounds(bounds);
            mTvFontMinus.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_txt_green_s));
            mTvFontPlus.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_txt_green));

            // Rebuilds the swatch drawables so the background choices follow the new theme. This
            // needs mPageStyleAdapter, which setUpAdapter creates during onCreate.
            setData();
        }

    }

    /**
     * 初始化View
     */
    private void initView() {
        mSettingRoot = (LinearLayout) findViewById(R.id.read_setting_ll_menu);
        mIvBrightnessMinus = (ImageView) findViewById(R.id.read_setting_iv_brightness_minus);
        mSbBrightness = (SeekBar) findViewById(R.id.read_setting_sb_brightness);
        mIvBrightnessPlus = (ImageView) findViewById(R.id.read_setting_iv_brightness_plus);
        mTvFontMinus = (ImageView) findViewById(R.id.read_setting_tv_font_minus);
        mSbFontSize = (SeekBar) findViewById(R.id.read_setting_tv_font);
        mTvFontPlus = (ImageView) findViewById(R.id.read_setting_tv_font_plus);
        mRgPageMode = (RadioGroup) findViewById(R.id.read_setting_rg_page_mode);
        mRbSimulation = (RadioButton) findViewById(R.id.read_setting_rb_simulation);
        mRbCover = (RadioButton) findViewById(R.id.read_setting_rb_cover);
        mRbSlide = (RadioButton) findViewById(R.id.read_setting_rb_slide);
        mRbScroll = (RadioButton) findViewById(R.id.read_setting_rb_scroll);
        mRbNone = (RadioButton) findViewById(R.id.read_setting_rb_none);
        mRvBg = (RecyclerView) findViewById(R.id.read_setting_rv_bg);
        mTvFontSize = findViewById(R.id.tv_font);
        mTvBrightness = findViewById(R.id.tv_brightness);
        mTvTheme = findViewById(R.id.tv_theme);
        mSwitch = findViewById(R.id.switch_btn);

    }

    /**
     * 初始化窗口属性
     */
    private void setUpWindow() {
        // Stretches the window to full width, sizes it to its content and pins it to the bottom
        // edge, so it shows as a bottom panel.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Snapshot of the saved settings, taken on each onCreate. The page mode and page style
        // read here decide which radio button and which swatch start out checked.
        mSettingManager = ReadSettingManager.getInstance();
        //亮度仿系统
        isBrightnessAuto = mSettingManager.isBrightnessAuto();
        //亮度
        mBrightness = mSettingManager.getBrightness();
        //字体大小
        mTextSize = mSettingManager.getTextSize();
        isTextDefault = mSettingManager.isDefaultTextSize();
        //翻页模式
        mPageMode = mSettingManager.getPageMode();
        //背景色
        mPageStyle = mSettingManager.getPageStyle();

    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // The font slider moves over indices of NovelReadConfig.CONTENTTEXTSIZE, not over point
        // sizes. With n sizes the range is 0 to n-1, and the start position is the index that
        // getNumPosition finds for the saved size. No listener is attached yet, so the callback is
        // not called.
        mSbFontSize.setMax(NovelReadConfig.CONTENTTEXTSIZE.length-1);
        mSbFontSize.setProgress(NovelReadConfig.getNumPosition(mTextSize,NovelReadConfig.CONTENTTEXTSIZE));
        // Set before initClick attaches the switch listener, so restoring the saved state does not
        // write it back.
        mSwitch.setChecked(mSettingManager.isVolumeTurnPage());

        initBrightness();
        //初始化翻页模式数据
        initPageMode();
        //初始化背景的Adapter
        setUpAdapter();
    }

    /**
     * 初始化亮度进度条
     */
    public void initBrightness() {
        //初始化亮度
        if (mSbBrightness != null) {
            // Only the range is set here. The slider's position is applied by update() when the
            // dialog is shown.
            mSbBrightness.setMax(MAX_BRIGHT);
        }
    }


    /**
     * 向Activity中添加一个View，这个View中显示了一个半透明的黑色块。
     * 这样可以做到不修改上层View的亮度而改变整个屏幕的亮度
     */
    public void addDecorView(Activity activity) {
        //添加黑色半透明视图
        mNightView = new ImageView(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Ln.d("添加view "+" view = "+decorView.getChildCount());
        // -1 is MATCH_PARENT in both dimensions, so the overlay covers the whole window.
        decorView.addView(mNightView, new ViewGroup.LayoutParams(-1, -1));
        //把新添加的View放到View堆的最上面，这样它就是最后一个被onDraw()的View。
        decorView.bringChildToFront(mNightView);
    }

    /**
     * 设置Activity中View的亮度。
     * value 越小，黑色遮罩越不透明
     **/
    public void setBright(int value) {
        if (mNightView != null) {
            // The alpha is 100 minus the level on the 0–255 scale, so even at brightness 0 the
            // black layer is only partly opaque. For example, value 40 gives argb(60, 0, 0, 0),
            // and value 100 gives a fully transparent layer.
            int mbright = Color.argb(100 - value, 0, 0, 0);
            mNightView.setBackgroundColor(mbright);
        }
    }

    /**
     * 第一次初始化数据
     */
    public void initBrightnessViewBg() {
        // Fetches the singleton directly because this runs from the constructor, before initData
        // assigns mSettingManager.
        setBright(ReadSettingManager.getInstance().getBrightness());
    }

    /**
     * 按保存的亮度刷新进度条和遮罩
     */
    public void update(){
        // Called from the show listener, so it relies on initData having set mSettingManager.
        // setProgress fires the brightness listener only when the value actually changes; the
        // setBright call below covers the case where it does not.
        int progress = mSettingManager.getBrightness();
        mSbBrightness.setProgress(progress);
        setBright(progress);
    }

    /**
     * 设置Adapter
     */
    private void setUpAdapter() {
        mPageStyleAdapter = new PageStyleAdapter();
        // Five columns match the five swatches built in setData, so they fit on a single row.
        mRvBg.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRvBg.setAdapter(mPageStyleAdapter);
        setData();
        // Marks the saved style as selected only after the items have been loaded.
        mPageStyleAdapter.setPageStyleChecked(mPageStyle);
    }

    /**
     * 设置Data
     */
    private void setData() {
        // Each swatch is a themed color resource loaded as a Drawable. The list position is later
        // used directly as an index into PageStyle.values(), so the order here must follow the
        // enum's declaration order.
        Drawable[] ressource=new Drawable[]{
                getDrawable(ThemeManager.getCurrentThemeRes(R.color.novel_read_bg_1)),
                getDrawable(ThemeManager.getCurrentThemeRes(R.color.novel_read_bg_2)),
                getDrawable(ThemeManager.getCurrentThemeRes(R.color.novel_read_bg_3)),
                getDrawable(ThemeManager.getCurrentThemeRes(R.color.novel_read_bg_4)),
                getDrawable(ThemeManager.getCurrentThemeRes(R.color.novel_read_bg_5))
        };
        mPageStyleAdapter.refreshItems(Arrays.asList(ressource));
    }

    private int getColor(int id){return mActivity.getResources().getColor(id);}

    private void initPageMode() {

        // Runs before the RadioGroup listener exists, so checking the saved mode here does not
        // call setPageMode. Instead, setRBTextColor() colors the buttons by their checked state. A
        // mode outside these five cases leaves the buttons as they are.
        switch (mPageMode) {
            case SIMULATION:
                mRbSimulation.setChecked(true);
                setRBTextColor();
                break;
            case COVER:
                mRbCover.setChecked(true);
                setRBTextColor();
                break;
            case SLIDE:
                mRbSlide.setChecked(true);
                setRBTextColor();
                break;
            case NONE:
                mRbNone.setChecked(true);
                setRBTextColor();
                break;
            case SCROLL:
                mRbScroll.setChecked(true);
                setRBTextColor();
                break;
            default:
                break;
        }
    }

    private Drawable getDrawable(int drawRes) {
        return ContextCompat.getDrawable(getContext(), drawRes);
    }

    /**
     * 初始化点击监听
     */
    private void initClick() {
        // Re-syncs the brightness slider and overlay from the saved value every time the dialog is
        // shown, not only on its first creation.
        setOnShowListener(dialog -> update());
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written straight to the settings store; nothing else in the dialog reacts to
                // this switch.
                ReadSettingDialog.this.mSettingManager.setVolumeTurnPage(isChecked);
            }
        });
        //亮度调节  -
        mIvBrightnessMinus.setOnClickListener(v -> {

            // 设置当前 Activity 的亮度
            int progress = mSbBrightness.getProgress() - 1;
            if (progress < 0) return;
            // Stops at 0. The change reaches the overlay and the saved value only through
            // onProgressChanged.
            mSbBrightness.setProgress(progress);

        });

        //亮度调节  +
        mIvBrightnessPlus.setOnClickListener(v -> {

            // 设置当前 Activity 的亮度
            int progress = mSbBrightness.getProgress() + 1;

            // Stops at MAX_BRIGHT. As with the minus icon, the overlay and storage are updated
            // through onProgressChanged.
            if (progress > mSbBrightness.getMax()) return;
            mSbBrightness.setProgress(progress);
        });

        //亮度进度条
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mActivity == null) {
                    return;
                }
                // fromUser is ignored, so programmatic changes from the plus/minus icons and from
                // update() are also applied to the overlay and persisted.
                setBright(progress);
                //设置进度

                ReadSettingManager.getInstance().setBrightness(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the slider index back to a point size; for example, progress 2 gives
                // CONTENTTEXTSIZE[2]. The size is only handed to bgCallBack; it is not saved or
                // sent to the page loader here.
                int textSize = NovelReadConfig.CONTENTTEXTSIZE[seekBar.getProgress()];

                if (bgCallBack != null){
                    bgCallBack.setTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        //调节字体大小拦截触控事件
        mSbFontSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the slider cannot be dragged; returning
                // false lets SeekBar handle it normally.
                if (!isCanControlSize()) {
                    return true;
                }
                return false;
            }
        });
        //字体调小
        mTvFontMinus.setOnClickListener(v -> {

            if (!isCanControlSize()) {
                return;
            }

            //进行一次属性计算
            int progress = mSbFontSize.getProgress() - 1;
            //如果小于最小值则返回
            if (progress < 0) return;
            // Goes through onProgressChanged, which forwards the resulting size to the callback.
            mSbFontSize.setProgress(progress);

        });

        //字体调大
        mTvFontPlus.setOnClickListener(v -> {

            if (!isCanControlSize()) {
                return;
            }

            //进行一次属性计算
            int progress = mSbFontSize.getProgress() + 1;
            // The upper bound is the last index of CONTENTTEXTSIZE, as set in initWidget.
            if (progress > mSbFontSize.getMax()) return;
            mSbFontSize.setProgress(progress);

        });

        //翻页模式
        mRgPageMode.setOnCheckedChangeListener((group, checkedId) -> {
            // Highlights the newly checked button, then maps its id to a page mode. An
            // unrecognized id falls back to SIMULATION.
            setRBTextColor(checkedId);
            PageMode pageMode;
            if (checkedId == R.id.read_setting_rb_simulation) {
                pageMode = PageMode.SIMULATION;
            } else if (checkedId == R.id.read_setting_rb_cover) {
                pageMode = PageMode.COVER;
            } else if (checkedId == R.id.read_setting_rb_slide) {
                pageMode = PageMode.SLIDE;
            } else if (checkedId == R.id.read_setting_rb_scroll) {
                pageMode = PageMode.SCROLL;
            } else if (checkedId == R.id.read_setting_rb_none) {
                pageMode = PageMode.NONE;
            } else {
                pageMode = PageMode.SIMULATION;
            }
            mPageLoader.setPageMode(pageMode);
        });

        //背景切换
        mPageStyleAdapter.setOnItemClickListener((view, pos) -> {
            // The position indexes PageStyle.values() directly. The loader is updated before the
            // callback is told about the same style.
            mPageLoader.setPageStyle(PageStyle.values()[pos]);
            if (bgCallBack != null){
                bgCallBack.select(PageStyle.values()[pos]);
            }
        });
    }

    /**
     * Every child of mRgPageMode is cast to RadioButton, so the group must contain only radio
     * buttons. The button whose id matches gets the highlight color, and all the others get grey.
     */
    private void setRBTextColor(int id) {
        for (int i = 0; i < mRgPageMode.getChildCount(); i++) {
            RadioButton rb = (RadioButton) mRgPageMode.getChildAt(i);
            if (id == rb.getId()) {
                rb.setTextColor(Color.parseColor("#2ccccc"));
            } else {
                rb.setTextColor(Color.parseColor("#999999"));
            }
        }

    }

    /**
     * Same coloring as the overload above, but driven by each button's isChecked state. It is used
     * by initPageMode, before the change listener is attached.
     */
    private void setRBTextColor() {
        for (int i = 0; i < mRgPageMode.getChildCount(); i++) {
            RadioButton rb = (RadioButton) mRgPageMode.getChildAt(i);
            if (rb.isChecked()) {
                rb.setTextColor(Color.parseColor("#2ccccc"));
            } else {
                rb.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Can be set or replaced at any time. Without a callback, font size changes go nowhere, and
     * style picks only reach the page loader.
     */
    public void setBgCallBack(BgCallBack bgCallBack) {
        this.bgCallBack = bgCallBack;
    }

    /**
     * Host hook. select receives a background style after the page loader has been given it, and
     * setTextSize receives the point size for the font slider's current index.
     */
    public interface BgCallBack{
        void select(PageStyle pageStyle);
        void setTextSize(int textSize);
    }

    private void initTextSize(){
    }

    /**
     * 检测是否可以调节字体大小
     */
    private boolean isCanControlSize() {
        return true;
    }
}
