/*
 * Opens private-mode SharedPreferences files, by default the one named "mkz", and applies editors.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetec.library.base.BaseApplication;

/**
 * Description : 获取软件平台的SharedPreferences
 */
public final class SharedPreferencesUtils {

    private static final String SPF_NAME = "mkz";

    private SharedPreferencesUtils() {

    }

    /**
     * 获取SharedPreferences对象,名称为"mkz"
     *
     * @param context 调用方的Context(实际使用BaseApplication)
     * @return SPF文件
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, SPF_NAME);
    }

    /**
     * 获取SharedPreferences对象
     *
     * @param context 调用方的Context(实际使用BaseApplication)
     * @param name    文件名称
     * @return SPF文件
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // The context argument is ignored: the BaseApplication instance always opens the file.
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void apply(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure.
        editor.apply();
    }
}
