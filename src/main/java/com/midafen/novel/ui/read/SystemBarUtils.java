/*
 * Turns system bar flags on or off for an activity's decor view. Setting ORs the flags in and
 * clearing masks them out, so all other flags keep their state. A null activity is ignored.
 */
package com.midafen.novel.ui.read;

import android.app.Activity;
import android.view.View;

/**
 * 阅读页状态栏/导航栏的显示与隐藏
 */
public class SystemBarUtils {

    private static final int UNSTABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN;
    private static final int UNSTABLE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * LAYOUT_STABLE together with LAYOUT_FULLSCREEN lays the content out as if the status bar were
     * absent, so hiding the bar doesn't shift the page.
     */
    private static final int STABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * 隐藏状态栏，内容区不随之移动
     */
    public static void hideStableStatusBar(Activity activity) {
        setFlag(activity, STABLE_STATUS);
    }

    /**
     * 显示状态栏
     */
    public static void showUnStableStatusBar(Activity activity) {
        // This clears only FULLSCREEN. The two layout flags set by hideStableStatusBar stay, so
        // the content keeps drawing under the bar.
        clearFlag(activity, UNSTABLE_STATUS);
    }

    /**
     * 显示导航栏
     */
    public static void showUnStableNavBar(Activity activity) {
        clearFlag(activity, UNSTABLE_NAV);
    }

    private static void setFlag(Activity activity, int flag) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
    }

    private static void clearFlag(Activity activity, int flag) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // & ~flag removes only these bits. For example, clearing HIDE_NAVIGATION leaves FULLSCREEN
        // set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flag);
    }
}
