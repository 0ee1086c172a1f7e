/*
 * Stores reader preferences in one private SharedPreferences file behind a lazily created
 * singleton. Each getter reads with a fixed default, so a fresh install gets brightness 100, the
 * dialog's default text size, COVER page mode and the BG_0 style. Each setter writes one key and
 * saves it asynchronously with apply. Enum choices are saved as their ordinals, which ties saved
 * data to the order of the enum constants.
 */
package com.midafen.novel.ui.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.midafen.novel.ui.read.dialog.ReadSettingDialog;
import com.midafen.novel.ui.read.page.PageMode;
import com.midafen.novel.ui.read.page.PageStyle;
import com.solmetec.library.base.BaseApplication;

/**
 * 小说阅读设置（亮度、字号、翻页模式、背景、夜间、音量键翻页、全屏），保存在本地
 */
public class ReadSettingManager {

    /**
     * Renaming this file name or any key below makes the saved values unreachable, and every read
     * then falls back to its default.
     */
    private static final String SP_NAME = "sp_novel_read_setting";

    private static final String KEY_BRIGHTNESS = "read_brightness";
    private static final String KEY_BRIGHTNESS_AUTO = "read_brightness_auto";
    private static final String KEY_TEXT_SIZE = "read_text_size";
    private static final String KEY_TEXT_DEFAULT = "read_text_default";
    private static final String KEY_PAGE_MODE = "read_page_mode";
    private static final String KEY_PAGE_STYLE = "read_page_style";
    private static final String KEY_NIGHT_MODE = "read_night_mode";
    private static final String KEY_VOLUME_TURN_PAGE = "read_volume_turn_page";
    private static final String KEY_FULL_SCREEN = "read_full_screen";

    /** 默认亮度：遮罩完全透明 */
    private static final int DEFAULT_BRIGHTNESS = 100;

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ReadSettingManager sInstance;

    private final SharedPreferences mPreferences;

    private ReadSettingManager() {
        // The application instance must exist before the first getInstance call.
        mPreferences = BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static ReadSettingManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    public int getBrightness() {
        return mPreferences.getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int brightness) {
        mPreferences.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    public boolean isBrightnessAuto() {
        return mPreferences.getBoolean(KEY_BRIGHTNESS_AUTO, false);
    }

    public int getTextSize() {
        return mPreferences.getInt(KEY_TEXT_SIZE, ReadSettingDialog.DEFAULT_TEXT_SIZE);
    }

    /**
     * Saving a size also records whether it is the default one.
     */
    public void setTextSize(int textSize) {
        // Passing the dialog's default size stores true and any other size stores false. Both keys
        // go into one edit, so they stay consistent with each other.
        mPreferences.edit().putInt(KEY_TEXT_SIZE, textSize)
                .putBoolean(KEY_TEXT_DEFAULT, textSize == ReadSettingDialog.DEFAULT_TEXT_SIZE).apply();
    }

    public boolean isDefaultTextSize() {
        // Defaults to true, which matches the state before any size has been saved.
        return mPreferences.getBoolean(KEY_TEXT_DEFAULT, true);
    }

    public PageMode getPageMode() {
        // The stored int indexes values(), so reordering or removing PageMode constants changes
        // saved choices. An index past the end throws ArrayIndexOutOfBoundsException.
        return PageMode.values()[mPreferences.getInt(KEY_PAGE_MODE, PageMode.COVER.ordinal())];
    }

    public void setPageMode(PageMode mode) {
        mPreferences.edit().putInt(KEY_PAGE_MODE, mode.ordinal()).apply();
    }

    /**
     * The day style chosen last; night is kept apart in isNightMode.
     */
    public PageStyle getPageStyle() {
        // This uses the same ordinal scheme as getPageMode, so the same rule about the order of
        // PageStyle constants applies.
        return PageStyle.values()[mPreferences.getInt(KEY_PAGE_STYLE, PageStyle.BG_0.ordinal())];
    }

    public void setPageStyle(PageStyle style) {
        mPreferences.edit().putInt(KEY_PAGE_STYLE, style.ordinal()).apply();
    }

    public boolean isNightMode() {
        return mPreferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        mPreferences.edit().putBoolean(KEY_NIGHT_MODE, isNight).apply();
    }

    public boolean isVolumeTurnPage() {
        return mPreferences.getBoolean(KEY_VOLUME_TURN_PAGE, false);
    }

    public void setVolumeTurnPage(boolean isTurn) {
        mPreferences.edit().putBoolean(KEY_VOLUME_TURN_PAGE, isTurn).apply();
    }

    public boolean isFullScreen() {
        return mPreferences.getBoolean(KEY_FULL_SCREEN, false);
    }
}
