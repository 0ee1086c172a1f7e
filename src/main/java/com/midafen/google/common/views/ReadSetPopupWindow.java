/*
 * Shows the reader's settings panel as a popup and writes every change the user makes to
 * ReadSettingStore. Each constructor stores its flags and calls initPopupWindow. That method
 * inflates the layout, and initData fills in the screen, read-mode, quality, bottom-tip and volume
 * controls from the flags and the stored settings before attaching their listeners. It then sizes
 * the window by orientation and adds a full-screen overlay ImageView to the activity for the
 * brightness view. Listeners persist each choice and then notify readSetCallBack or
 * qualityCallBack. show() anchors the panel at the bottom in portrait and at the right in
 * landscape.
 */
package com.midafen.google.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.midafen.google.business.read.ReadQualityDialogFragment;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.read.views.ReadBrightSettingView;
import com.caldatec.google.R;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读页设置界面
 */

public class ReadSetPopupWindow extends PopupWindow {

    /**
     * Host activity, used for inflating, reading and saving settings, toasts, and as the anchor
     * window in show().
     */
    private Activity context;

    ReadBrightSettingView brightView;

    /**
     * When false, the page-flip option is hidden and reel mode is forced, whatever the other flags
     * say.
     */
    private boolean pageEnable;

    /**
     * Read only when pageEnable is true, to start in reel mode in portrait; landscape always
     * starts in reel mode.
     */
    private boolean isReelModeWhenFirst;

    private boolean isPortrait;

    /**
     * Left null by the constructor without a ReadSetCallBack; in that case setReadSetCallBack must
     * be called before the user touches the screen, read-mode or bottom-tip controls, because
     * their listeners call it without a null check.
     */
    private ReadSetCallBack readSetCallBack;

    private ReadQualityDialogFragment.Callback qualityCallBack;

    public ReadSetPopupWindow(Activity activity, boolean pageEnable, boolean isReelModeWhenFirst,
            boolean isPortrait, ReadSetCallBack readSetCallBack,ReadQualityDialogFragment.Callback qualityCallBack) {
        super(activity);
        this.context = activity;
        this.pageEnable = pageEnable;
        this.isReelModeWhenFirst = isReelModeWhenFirst;
        this.isPortrait = isPortrait;
        this.readSetCallBack = readSetCallBack;
        this.qualityCallBack = qualityCallBack;
        // Must run after the fields are set, because initData reads isPortrait, pageEnable and
        // isReelModeWhenFirst to choose the initial checks.
        initPopupWindow(activity);
    }

    public void setReadSetCallBack(ReadSetCallBack readSetCallBack){
        this.readSetCallBack = readSetCallBack;
    }


    public ReadSetPopupWindow(Activity activity, boolean pageEnable, boolean isReelModeWhenFirst,
            boolean isPortrait,ReadQualityDialogFragment.Callback qualityCallBack) {
        super(activity);
        this.context = activity;
        this.pageEnable = pageEnable;
        this.isReelModeWhenFirst = isReelModeWhenFirst;
        this.isPortrait = isPortrait;
        this.qualityCallBack = qualityCallBack;
        initPopupWindow(activity);
    }

    /**
     * The order matters: initData assigns brightView, which addDecorView then uses at the end.
     */
    private void initPopupWindow(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_read_set, null);
        initData(contentView);
        setContentView(contentView);

        if(isPortrait){
            // 设置弹出窗体的宽
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }else{
            // In landscape the panel is a full-height side sheet whose width is the value
            // ScreenUtils reports as the screen height.
            this.setWidth(ScreenUtils.getScreenHeight(activity));
            this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with the focusable flag and the background set below, this lets a touch outside
        // the panel close it.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(activity.getResources()
                .getColor(com.midafen.xmtj.book.R.color.mkz_read_bg_title_bar));
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setAnimationStyle(com.velneren.R.style.mkz_ani_push_top);

        addDecorView(activity);
    }

    /**
     * 添加调节亮度视图
     */
    public void addDecorView(Activity activity) {
        // Each call adds another full-screen ImageView on top of the activity's decor view and
        // hands it to the brightness view, so calling this again stacks a new overlay.
        ImageView imageView = new ImageView(activity);
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        Ln.d("添加view  view = " + contentView.getChildCount());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(imageView, layoutParams);
        contentView.bringChildToFront(imageView);
        brightView.setImageView(imageView);
    }

    public ReadBrightSettingView getReadBrightSettingView() {
        return brightView;
    }


    /**
     * Initial states are set before any listener is attached, so the check() and setChecked()
     * calls here do not save settings or fire callbacks.
     */
    private void initData(View contentView) {
        brightView = contentView.findViewById(R.id.read_set_bright_view);

        RadioGroup screenRadio = contentView.findViewById(R.id.read_set_rgp_screen_mode);
        RadioGroup readMode = contentView.findViewById(R.id.read_set_rgp_read_mode);
        RadioGroup qualityGroup = contentView.findViewById(R.id.read_set_rgp_read_quality);
        Switch bottmTips = contentView.findViewById(R.id.read_tip_switch);
        Switch volumeSwitch = contentView.findViewById(R.id.read_volume_switch);

        RadioButton readPage = contentView.findViewById(R.id.read_set_rbn_read_page);
        Button readAlpha = contentView.findViewById(R.id.read_set_btn_read_page_alpha);
        // The normal page radio is shown and the substitute button is hidden first; the branches
        // below swap them when page mode cannot be offered.
        readPage.setVisibility(View.VISIBLE);
        readAlpha.setVisibility(View.GONE);
        //亮度调节
        brightView.update(context);

        if(!isPortrait){
            //横屏选中分支
            screenRadio.check(R.id.read_set_rbn_screen_landscape);
        }

        // Example: pageEnable true, portrait, not reel first checks page mode; pageEnable true in
        // landscape checks reel mode and swaps in the substitute button; pageEnable false always
        // checks reel mode and swaps it in.
        if(pageEnable){
            if (isReelModeWhenFirst||!isPortrait) {
                //默认卷轴模式
                readMode.check(R.id.read_set_rbn_read_reel);
                if(!isPortrait){
                    //横屏 隐藏默认翻页模式
                    readPage.setVisibility(View.GONE);
                    readAlpha.setVisibility(View.VISIBLE);
                }
            } else {
                //默认翻页模式
                readMode.check(R.id.read_set_rbn_read_page);
            }
        }else{
            //不支持翻页 隐藏默认翻页模式
            readMode.check(R.id.read_set_rbn_read_reel);
            readPage.setVisibility(View.GONE);
            readAlpha.setVisibility(View.VISIBLE);
        }
        //质量选择
        ImageQualityUtil.ImageQuality qualitySize = ReadSettingStore.getReadQuality(context);

        // The stored quality's enum ordinal is used as a child index, so the group's radio buttons
        // must stay in the same order as the enum constants; ordinal 1 checks the second child.
        int id = qualityGroup.getChildAt(qualitySize.ordinal()).getId();
        qualityGroup.check(id);

        boolean showBottomTip = ReadSettingStore.isShowBottomTip(context);
        bottmTips.setChecked(showBottomTip);

        boolean showVolume = ReadSettingStore.canUseVolumePage(context);
        volumeSwitch.setChecked(showVolume);

        // Any change of the orientation radio only asks the callback to rotate; the checked id is
        // not inspected.
        screenRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                readSetCallBack.changeScreenOrientation();
            }
        });

        readMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String pattern = "";
                // Any id other than the reel button counts as page mode; the mode is saved before
                // changeReadMode so the callback sees the new value.
                if (checkedId == R.id.read_set_rbn_read_reel) {
                    pattern = "卷轴";
                    ReadSettingStore.setReelMode(context, true);
                } else {
                    pattern = "翻页";
                    ReadSettingStore.setReelMode(context, false);
                }

                readSetCallBack.changeReadMode();

                Map<String, String> map = new HashMap<>();
                map.put("readSettingPattern", pattern);
            }
        });

        // The substitute button stands in for the hidden page option and explains why only reel
        // mode is available, with one text for landscape and another for portrait when paging is
        // disabled.
        readAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isPortrait){
                    MkzDialogUtils.showToast(context, "主人，横屏只能卷轴模式阅读", false);
                }else{
                    MkzDialogUtils.showToast(context, "主人，条漫只能卷轴模式阅读", false);
                }
            }
        });

        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ImageQualityUtil.ImageQuality quality;
                // The first two radio ids map to FLUENT and SD; any other id, including the third
                // button, falls back to HD.
                if (checkedId == R.id.read_set_rbn_quality_0) {
                    quality = ImageQualityUtil.ImageQuality.FLUENT;
                } else if (checkedId == R.id.read_set_rbn_quality_1) {
                    quality = ImageQualityUtil.ImageQuality.SD;
                } else {
                    quality = ImageQualityUtil.ImageQuality.HD;
                }

                ReadSettingStore.saveReadQuality(context, quality);
                // The quality is saved before onQualityChanged, so the callback can read the new
                // value from ReadSettingStore.
                qualityCallBack.onQualityChanged();

                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("quality", quality.getQualitySize());
            }
        });
        //底部提示开关
        bottmTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ReadSettingStore.showBottomTip(context, b);
                readSetCallBack.changeBottomTip();

                String pattern = b?"开":"关";
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("pattern", pattern);
            }
        });

        // 音量阅读开关
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The volume-paging flag is saved and the panel then closes itself; no
                // ReadSetCallBack method is called for this switch.
                ReadSettingStore.setVolumePageSwitch(context, b);

                String pattern = b?"开":"关";
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("pattern", pattern);

                // 关闭当前popUpWindow
                ReadSetPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Both placements use the activity's decor view as the anchor, so the activity's window must
     * already exist.
     */
    public void show() {
        if(isPortrait){
            showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }else{
            showAtLocation(context.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }
    }

    public interface ReadSetCallBack {

        void changeScreenOrientation();

        void changeReadMode();

        void changeBottomTip();
    }
}
