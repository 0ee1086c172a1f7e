/*
 * Keeps the novel reading-history update time in its own SharedPreferences file, opened through
 * SharedPreferencesUtils under a fixed file name. Callers save the time, read it back with a
 * fallback default, or wipe the file.
 */
package com.midafen.novel.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetec.library.utils.SharedPreferencesUtils;

public class NovelReadStore {

    private static final String SP_KEY_NOVEL_READ_HISTORY = "sp_key_novel_read_history";

    /*************键*****************/
    private static final String KEY_HISTORY_NOVEL_TIME = "key_history_novel_time";//小说阅读历史列表时间
    /**
     * Public so that other code can read or edit the same preferences file the helpers below use.
     */
    public static SharedPreferences getReadHistorySharedPreferences(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_NOVEL_READ_HISTORY);
    }

    /**
     * Only static helpers exist, so instances are blocked.
     */
    private NovelReadStore() {
    }

    /**
     * 保存UPDATE_TIME时间
     *
     * @param context
     */
    public static void saveUpdateTime(Context context, long updateTime) {
        SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.putLong(KEY_HISTORY_NOVEL_TIME, updateTime);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getUpdateTime call made right after sees the new value.
        editor.apply();
    }

    /**
     * 获取更新时间
     *
     * @param context
     * @param defaultUpdateTime
     * @return
     */
    public static long getUpdateTime(Context context, long defaultUpdateTime) {
        SharedPreferences CONTINUEREAD_HISTORY_PREF = getReadHistorySharedPreferences(context);
        // Returns defaultUpdateTime when nothing has been saved yet or after clearHistory.
        return CONTINUEREAD_HISTORY_PREF.getLong(KEY_HISTORY_NOVEL_TIME, defaultUpdateTime);
    }

    /**
     * 清除历史缓存
     *
     * @param context
     */
    public static void clearHistory(Context context) {
        SharedPreferences.Editor editor=getReadHistorySharedPreferences(context).edit();
        // clear() removes every key in this preferences file, not only the update time.
        editor.clear();
        editor.apply();
    }


}
