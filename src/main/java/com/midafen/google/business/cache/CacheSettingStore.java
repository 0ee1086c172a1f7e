/*
 * Static read and write helpers for two download settings kept in shared preferences. One is a
 * reminder before downloading when not on Wi-Fi; the other turns on automatic download of later
 * chapters on Wi-Fi. Both read as true until a value has been stored.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetec.library.utils.SharedPreferencesUtils;

/**
 * 缓存设置相关属性存取
 */
public final class CacheSettingStore {
    /**
     * 提醒用户在非wifi情况下下载
     * default is true
     */
    private static final String SP_KEY_NONE_WIFI_REMIND = "sp_key_cache_wifi_remind";
    /**
     * 是否在wifi情况下自动下载后续章节内容
     * default is true
     */
    private static final String SP_KEY_WIFI_AUTO_CACHE = "sp_key_cache_wifi_auto";


    /**
     * Private constructor; the class is used only through its static methods.
     */
    private CacheSettingStore() {

    }

    public static boolean isRemindInNoneWifi(Context context) {
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        return sp.getBoolean(SP_KEY_NONE_WIFI_REMIND, true);
    }

    /**
     * apply writes to disk in the background, but a read in the same process right after it
     * already returns the new value.
     */
    public static void setRemindInNoneWifi(Context context, boolean remind) {
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        sp.edit()
                .putBoolean(SP_KEY_NONE_WIFI_REMIND, remind)
                .apply();
    }

    public static boolean isAutoCacheInWifi(Context context) {
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        return sp.getBoolean(SP_KEY_WIFI_AUTO_CACHE, true);
    }

    public static void setAutoCacheInWifi(Context context, boolean auto) {
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        sp.edit()
                .putBoolean(SP_KEY_WIFI_AUTO_CACHE, auto)
                .apply();
    }
}
