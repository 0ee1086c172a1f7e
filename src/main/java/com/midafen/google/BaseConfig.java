package com.midafen.google;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 应用配置信息: screen metrics, device and channel data filled at start-up.
 */
public class BaseConfig {

    /**
     * 渠道号
     */
    public static String channel;
    /**
     * 版本号
     */
    public static String versionName;
    /**
     * 设备名称
     */
    public static final String DEVICE_NAME = Build.MODEL;
    /**
     * 设备号, filled by DisplayUtils.initDisplay
     */
    public static String deviceId;
    /**
     * 屏幕基础信息, filled by DisplayUtils.initDisplay
     */
    public static DisplayMetrics displayMetrics;
    public static float density;
    public static int width;
    public static int height;
    /**
     * 选择的性别 (mkz_choice_sex)
     */
    public static int gender;

    /**
     * 获取本地软件版本名称; empty when the package can't be read.
     */
    public static String getLocalVersionName(Context context) {
        String localVersion = "";
        try {
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
