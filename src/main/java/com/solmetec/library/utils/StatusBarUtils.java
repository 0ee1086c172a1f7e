package com.solmetec.library.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏文字颜色: switches the status bar to light mode (dark icons on a light bar).
 */
public final class StatusBarUtils {

    /** Light mode not supported. */
    public static final int TYPE_NONE = 0;
    /** Light mode through View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (Android 6.0+). */
    public static final int TYPE_ANDROID_M = 3;

    private StatusBarUtils() {
    }

    /**
     * Turns light mode on where the system supports it and returns which way was used
     * (TYPE_ANDROID_M or TYPE_NONE).
     */
    public static int StatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return TYPE_NONE;
        }
        StatusBarLightMode(activity, TYPE_ANDROID_M);
        return TYPE_ANDROID_M;
    }

    /**
     * Turns light mode on for a type returned by StatusBarLightMode(Activity).
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        if (activity == null || type != TYPE_ANDROID_M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
