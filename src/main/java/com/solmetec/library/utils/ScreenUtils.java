/*
 * Reads screen sizes from display metrics and system bar heights from the framework's own
 * dimension resources. It uses the application's resources when available and the system resources
 * otherwise.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.content.res.Resources;

import com.solmetec.library.base.BaseApplication;

/**
 * Screen and system bar sizes in px.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static Resources resources() {
        return BaseApplication.getInstance() != null ? BaseApplication.getInstance().getResources() : Resources.getSystem();
    }

    private static int systemDimen(String name) {
        Resources res = resources();
        int resId = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height comes back as
        // 0, for example where no navigation_bar_height resource exists.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    public static int getScreenHeight(Context context) {
        return (context != null ? context.getResources() : resources()).getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return (context != null ? context.getResources() : resources()).getDisplayMetrics().widthPixels;
    }
}
