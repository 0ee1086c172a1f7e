package com.midafen.novel.ui.read;

import android.content.res.Resources;

import com.solmetec.library.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器日间/夜间主题：夜间模式下资源取同名加 "_night" 的版本（没有时仍用原资源）
 */
public class ThemeManager {

    /** 夜间资源名后缀 */
    private static final String NIGHT_SUFFIX = "_night";

    private static ThemeMode mThemeMode = ThemeMode.DAY;

    private static final List<OnThemeChangeListener> mThemeChangeListeners = new ArrayList<>();

    public enum ThemeMode {
        DAY, NIGHT
    }

    /**
     * 主题切换回调
     */
    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    /**
     * Switches the mode; listeners are told only when the mode really changes.
     */
    public static void setThemeMode(ThemeMode themeMode) {
        if (mThemeMode != themeMode) {
            mThemeMode = themeMode;
            for (OnThemeChangeListener listener : new ArrayList<>(mThemeChangeListeners)) {
                listener.onThemeChanged();
            }
        }
    }

    public static ThemeMode getThemeMode() {
        return mThemeMode;
    }

    /**
     * Returns the resource for the current mode: resId itself by day, and at night the resource
     * of the same type named with the "_night" suffix, or resId when there is none.
     */
    public static int getCurrentThemeRes(int resId) {
        if (mThemeMode == ThemeMode.DAY) {
            return resId;
        }
        Resources resources = BaseApplication.getInstance().getResources();
        try {
            String name = resources.getResourceEntryName(resId) + NIGHT_SUFFIX;
            int nightId = resources.getIdentifier(name, resources.getResourceTypeName(resId),
                    resources.getResourcePackageName(resId));
            return nightId == 0 ? resId : nightId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        if (!mThemeChangeListeners.contains(listener)) {
            mThemeChangeListeners.add(listener);
        }
    }

    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        mThemeChangeListeners.remove(listener);
    }
}
