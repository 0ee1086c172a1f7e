/*
 * Holds app-wide static configuration: fixed platform and app identifiers, plus channel, version,
 * device and screen values that are public mutable statics filled in at runtime.
 */
package com.solmetec.library.base;

import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 配置信息类.
 */

public class BaseLibConfig {

    /**
     * 渠道号
     */
    public static String channel;
    /**
     * 版本号
     */
    public static String versionName;
    /**
     * 版本code
     */
    public static int versionCode;
    /**
     * 平台
     */
    public static final String PLATFORM = "Android";
    /**
     * 平台名称
     */
    public static final String SYSTEM_NAME = "Android";

    /**
     * Read from Build.MODEL once, when the class is initialised.
     */
    public static final String DEVICE_NAME = Build.MODEL;
    /**
     * 设备号
     */
    public static String deviceId;

    public static final String APP_ID = "104";

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    /**
     * 屏幕基础信息
     */
    public static DisplayMetrics displayMetrics;

    public static float density;
    public static int width;
    public static int height;

    public static int gender;
    /**
     * Stays "0" until something assigns it.
     */
    public static String citycode = "0";
}
