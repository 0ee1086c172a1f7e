/*
 * Keeps a developer-environment switch and a host override in one SharedPreferences store named by
 * SP_KEY_DEV, reopened through SharedPreferencesUtils on every call, and reports whether the build
 * channel is the dev channel. Writes use apply, so readers see the new value at once while the
 * disk write finishes later.
 */
package com.solmetec.library.network.interceptor;

import android.content.Context;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.utils.SharedPreferencesUtils;

/**
 * 开发环境host开关及host地址
 */
public final class DevSettingStore {

    /**
     * Public because DevUrlInterceptor registers a change listener on this same store to pick up a
     * newly saved host.
     */
    public static final String SP_KEY_DEV = "sp_key_dev";
    private static final String KEY_DEV_SWITCH = "key_dev_switch";
    private static final String KEY_DEV_HOST = "key_dev_host";

    private DevSettingStore() {
    }

    public static boolean isDevEnable(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_DEV).getBoolean(KEY_DEV_SWITCH, false);
    }

    public static void enableDev(Context context) {
        SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_DEV).edit().putBoolean(KEY_DEV_SWITCH, true).apply();
    }

    public static String getDevHost(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_DEV).getString(KEY_DEV_HOST, "");
    }

    public static void saveDevHost(Context context, String devHost) {
        SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_DEV).edit().putString(KEY_DEV_HOST, devHost).apply();
    }

    public static boolean isDevChannel() {
        return "dev".equals(BaseLibConfig.channel);
    }
}
