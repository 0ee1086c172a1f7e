/*
 * Keeps the hot novel list and the search history as Gson JSON strings in the app's
 * SharedPreferences, one key for each. Each save replaces the whole stored list and writes
 * asynchronously with apply(). Each read parses the stored text back into a typed list.
 */
package com.midafen.novel.ui.search;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.novel.bean.NovelListBean;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

public final class NovelSearchSetting {

    private static final String KEY_HOT_NOVEL = "search_hot_novel";
    private static final String KEY_NOVEL_HISTORY = "search_novel_history";

    private NovelSearchSetting () {}

    public static void saveHotNovelList(Context context ,List<NovelListBean> list) {
        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putString(KEY_HOT_NOVEL, new Gson().toJson(list))
                .apply();
    }
    public static List<NovelListBean> getHotNovelList(Context context) {
        // If nothing has been saved, the empty string default is read, so callers must be ready
        // for no list.
        String jsonText = SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_HOT_NOVEL, "");
        jsonText = StringUtils.getSystemText(jsonText);
        // The anonymous TypeToken keeps the generic element type, so Gson builds NovelListBean
        // objects and not maps.
        return new Gson().fromJson(jsonText, new TypeToken<List<NovelListBean>>(){}.getType());
    }
    public static void saveNovelHistory(Context context,List<String> list) {
        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putString(KEY_NOVEL_HISTORY, new Gson().toJson(list))
                .apply();
    }
    public static List<String> getNovelHistory(Context context) {
        String jsonText = SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_NOVEL_HISTORY, "");
        // Gson returns null for an empty string, so before the first save this returns null, not
        // an empty list.
        return new Gson().fromJson(jsonText, new TypeToken<List<String>>(){}.getType());
    }
}
