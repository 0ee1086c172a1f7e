/*
 * Keeps the search screen's lists in the app's shared preferences as Gson JSON strings, one key
 * per list: hot keywords, hot comics, comic search history, hot novels and novel search history.
 * Each save serializes the whole list and replaces the stored value with apply(). Each get parses
 * the stored string back into a typed list. When nothing is stored, the default empty string
 * parses to null, so callers must handle a null list.
 */
package com.midafen.google.business.main.search;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.bean.HotKeyWord;
import com.midafen.novel.bean.NovelBeanNoCountResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

public final class SearchSetting {

    /**
     * Only the static methods are meant to be used, so the class cannot be instantiated.
     */
    private SearchSetting() {
    }

    private static final String KEY_HOT_KEYWORD = "search_hot_keyword";

    // 搜索提示
    public static void saveHotKeys(Context context, List<HotKeyWord> list) {
        // apply() writes in the background; a null list is stored as the JSON "null" and reads
        // back as null.
        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putString(KEY_HOT_KEYWORD, new Gson().toJson(list)).apply();
    }

    public static List<HotKeyWord> getHotKeys(Context context) {
        String json = SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_HOT_KEYWORD, "");
        // The anonymous TypeToken keeps the generic element type, so Gson builds HotKeyWord
        // objects rather than plain maps.
        return new Gson().
                fromJson(json, new TypeToken<List<HotKeyWord>>() {
                }.getType());
    }

    private static final String KEY_HOT_COMIC = "search_hot_comic";

    // 热门搜索
    public static void saveHotComicList(Context context, List<ComicBean> list) {
        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putString(KEY_HOT_COMIC, new Gson().toJson(list)).apply();
    }

    public static List<ComicBean> getHotComic(Context context) {
        // Unlike the keyword and history getters, the stored text goes through
        // StringUtils.getSystemText before parsing.
        String json = StringUtils.getSystemText(SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_HOT_COMIC, ""));
        return new Gson().
                fromJson(json, new TypeToken<List<ComicBean>>() {
                }.getType());
    }

    private static final String KEY_HISTORY = "search_history";

    // 搜索历史
    public static void saveHistory(Context context, List<String> list) {
        // Saving replaces the whole history, so callers pass the complete list each time.
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putString(KEY_HISTORY, new Gson().toJson(list)).apply();
    }

    public static List<String> getHistory(Context context) {
        String json = SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_HISTORY, "");
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    private static final String KEY_HOT_NOVEL = "search_hot_novel";

    public static void saveHotNovelList(Context context, List<NovelBeanNoCountResult> list) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putString(KEY_HOT_NOVEL, new Gson().toJson(list)).apply();
    }

    public static List<NovelBeanNoCountResult> getHotNovelList(Context context) {
        // Handled like the hot comic list, with the stored text passed through getSystemText
        // before parsing.
        String json = StringUtils.getSystemText(SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_HOT_NOVEL, ""));
        return new Gson().fromJson(json, new TypeToken<List<NovelBeanNoCountResult>>() {
        }.getType());
    }

    private static final String KEY_NOVEL_HISTORY = "search_novel_history";

    public static void saveNovelHistory(Context context, List<String> list) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putString(KEY_NOVEL_HISTORY, new Gson().toJson(list)).apply();
    }

    public static List<String> getNovelHistory(Context context) {
        String json = SharedPreferencesUtils.getSharedPreferences(context)
                .getString(KEY_NOVEL_HISTORY, "");
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
