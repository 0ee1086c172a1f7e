/*
 * Stores the category tab list as one string in the shared preferences, under a single key; save,
 * read and clear all go through that one entry.
 */
package com.midafen.google.business.category;

import android.content.Context;

import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

/**
 * 分类的存储
 */
public class CategorSettingStore {

    private static final String KEY_CATEGORY_TAB_LIST = "key_category_tab_list";

    private CategorSettingStore() {

    }

    public static void saveCategoryTabBeanListStr(Context context, String str) {
        SharedPreferencesUtils.getSharedPreferences(context).edit().putString(KEY_CATEGORY_TAB_LIST, str).apply();
    }

    public static String getCategoryTabBeanListStr(Context context) {
        String str = SharedPreferencesUtils.getSharedPreferences(context).getString(KEY_CATEGORY_TAB_LIST, "");
        // An empty or missing value is returned as "" without conversion. Only a non-empty string
        // is passed through StringUtils.getSystemText.
        if(StringUtils.isNotEmpty(str)){
            return StringUtils.getSystemText(str);
        }
        return str;
    }

    public static void clearCategoryTabBeanListStr(Context context) {
        // Clearing writes "" rather than removing the key, so the getter then returns "".
        SharedPreferencesUtils.getSharedPreferences(context).edit().putString(KEY_CATEGORY_TAB_LIST, "").apply();
    }
}
