/*
 * Keeps reader settings and reading history in SharedPreferences, through static methods only.
 * Simple settings (brightness, barrage, orientation, reading mode, tips, volume paging, guide
 * flag, light mode, image quality) each sit under one key in the default preferences. History
 * lives in its own preferences file in two shapes: a JSON list of ComicBean under
 * KEY_HISTORY_COMIC_ID, kept newest first and capped at 1000 by the save and merge paths, and JSON
 * maps keyed by comic id under the map keys. Every history change reloads the whole JSON, edits it
 * in memory and writes it back with apply(). Chapter buy flags and the find-list click record each
 * use a separate preferences file as well.
 */
package com.midafen.google.business.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class holds no state of its own; every value lives in preferences, so any method can be
 * called in any order from any screen.
 */
public final class ReadSettingStore {
    private static final String KEY_BRIGHT_SETTING = "key_bright_setting";
    private static final String KEY_READ_MODE = "key_read_mode"; //阅读方式
    private static final String KEY_READ_BOTTOM_TIP = "key_read_bottom_tip";
    private static final String KEY_READ_VOLUME_SWITCH = "key_read_volume_switch";
    private static final String KEY_SHOW_GUIDE_TAG = "key_show_guide_tag";
    private static final String KEY_ORIENTATION_SETTING = "key_orientation_setting";
    private static final String KEY_READ_QUALITY = "key_read_quality";
    private static final String KEY_CACHE_QUALITY = "key_cache_quality";
    /**
     * Holds a JSON object that maps comic id to ComicBean; the ordered history list lives under
     * KEY_HISTORY_COMIC_ID instead.
     */
    private static final String KEY_HISTORY_COMIC = "key_history_comic";
    private static final String KEY_HISTORY_INDEX = "key_history_index";
    private static final String KEY_HISTORY_PAGE = "key_history_page_index";
    /**
     * Holds the JSON array of ComicBean that most history methods read and rewrite; its order is
     * reading recency, newest at index 0.
     */
    private static final String KEY_HISTORY_COMIC_ID = "key_history_comic_id";
    private static final String KEY_HISTORY_COMIC_TIME = "key_history_comic_time";
    private static final String KEY_FIND_ID_LIST = "key_find_id_list";
    private static final String KEY_BARRAGE_SETTING = "key_barrage_setting";
    /**
     * Name of the separate preferences file for history, so clearHistory can wipe all history keys
     * at once without touching reader settings.
     */
    private static final String SP_KEY_READ_HISTORY = "sp_key_read_history";
    /**
     * The %s is filled with "chapterId-userId", so buy flags are kept per user and per chapter.
     */
    private static final String KEY_BUY_STATUS_COMIC_FORMAT = "key_buy_status_comic_%s";
    private static final String KEY_CHANGE_READ_LIGHT = "change_read_light";
    private static final String SP_KEY_CHAPTER = "sp_key_chapter";
    /**
     * Name of the separate preferences file that holds only the find-list click record.
     */
    private static final String SP_FIND = "sp_key_find";

    /**
     * Private so the class is used only through its static methods.
     */
    private ReadSettingStore() {
        // do nothing
    }

    /**
     * 保存亮度
     * @param context
     * @param bright
     */
    public static void saveBright(Context context, int bright) {
        // apply() updates the in-memory preferences at once and writes to disk later, so getBright
        // sees the new value right away.
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putInt(KEY_BRIGHT_SETTING, bright)
                .apply();
    }

    /**
     * 获取亮度
     * @param context
     * @return
     */
    public static int getBright(Context context) {
        // Returns 100 until a brightness has been saved.
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getInt(KEY_BRIGHT_SETTING, 100);
    }


    /**
     * 保存有无弹幕状态
     * @param context
     * @param isCondition
     */
    public static void saveBarrageStatus(Context context, boolean isCondition) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putBoolean(KEY_BARRAGE_SETTING, isCondition)
                .apply();
    }

    /**
     * 获取有无弹幕状态
     * @param context
     * @return
     */
    public static boolean getBarrageStatus(Context context) {
        // Barrage counts as on until it is switched off.
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_BARRAGE_SETTING, true);
    }

    /**
     * 保存屏幕朝向
     * @param context
     * @param orientation
     */
    public static void saveOrientation(Context context, int orientation) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putInt(KEY_ORIENTATION_SETTING, orientation).apply();
    }

    /**
     * Returns 1 while no orientation has been saved.
     */
    public static int getOrientation(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getInt(KEY_ORIENTATION_SETTING, 1);
    }

    /**
     * Reel mode counts as on until setReelMode(false) is stored.
     */
    public static boolean isReelMode(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_READ_MODE, true);
    }

    public static void setReelMode(Context context, boolean isReel) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putBoolean(KEY_READ_MODE, isReel)
                .apply();
    }

    /**
     * 判断是否需要显示底部提示
     * @param context context
     * @return rel
     */
    public static boolean isShowBottomTip(Context context) {
        // Shares its key with showBottomTip; the tip shows until false is stored.
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_READ_BOTTOM_TIP, true);
    }

    /**
     * 不再显示
     * @param context context
     */
    public static void showBottomTip(Context context, boolean show) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putBoolean(KEY_READ_BOTTOM_TIP, show)
                .apply();
    }

    /**
     * 判断是否可以使用音量键翻页
     * @param context context
     * @return rect
     */
    public static boolean canUseVolumePage(Context context) {
        // Volume-key paging counts as on until setVolumePageSwitch(false) is stored.
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_READ_VOLUME_SWITCH, true);
    }

    /**
     * 操作音量键确定是否可以翻页；
     * @param context context
     */
    public static void setVolumePageSwitch(Context context, boolean canUseVolumePage) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putBoolean(KEY_READ_VOLUME_SWITCH, canUseVolumePage)
                .apply();
    }


    /**
     * Stays false until setHasShowGuide runs; nothing in this class sets it back to false.
     */
    public static boolean hasShowGuide(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_SHOW_GUIDE_TAG, false);
    }

    /**
     * Writes true only; the flag is one-way.
     */
    public static void setHasShowGuide(Context context) {
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit().putBoolean(KEY_SHOW_GUIDE_TAG, true).apply();
    }

    /**
     * 最近阅读漫画记录
     * @param context
     * @return
     */
    public static SharedPreferences getReadHistorySharedPreferences(Context context) {
        // Every history reader and writer goes through this file, so clearing it empties the list,
        // the maps, the page map and the saved update time together.
        return SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_READ_HISTORY);
    }

    /**
     * 历史漫画表
     */
    public static Map<String, ComicBean> getHistoryMap(Context context) {
        // Returns null, not an empty map, when nothing is stored; callers must check for null.
        String json = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<Map<String, ComicBean>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 历史索引；
     * @return
     */
    public static Map<String, Pair<String, Long>> getHistoryIndex(Context context) {
        // Maps comic id to a Pair; returns null when nothing is stored.
        String jsonIndex = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_INDEX, null);
        if (!TextUtils.isEmpty(jsonIndex)) {
            Gson gson = new Gson();
            return gson.fromJson(jsonIndex, new TypeToken<Map<String, Pair<String, Long>>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 历史页码；
     * @return
     */
    public static Map<String, String> getHistoryPage(Context context) {
        // Maps comic id to a stored page string; returns null when nothing is stored.
        String jsonIndex = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_PAGE, null);
        if (!TextUtils.isEmpty(jsonIndex)) {
            Gson gson = new Gson();
            return gson.fromJson(jsonIndex, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 拿到已经阅读过的章节Id
     * @param comicId
     * @return
     */
    public static String getHistoryChapterId(Context context, String comicId) {
        // 读取历史章节表
        List<ComicBean> comicBeen = getAllComicIds(context);
        // Reads the list store, not the map store, and returns the first entry whose id matches,
        // which is the most recently read one. It gives null when the list is empty or the id is
        // absent.
        if (CollectionUtils.isNotEmpty(comicBeen)) {
            for (ComicBean comicBean : comicBeen) {
                if (!TextUtils.isEmpty(comicBean.getComicId()) && comicBean.getComicId().equals(comicId)) {
                    return comicBean.getLastReadChapterId();
                }
            }
        }

        return null;
    }

    /**
     * Parses the page map on each call and returns null when there is no map or no entry for the
     * comic id.
     */
    public static String getHistoryPageId(Context context, String comicId) {
        String jsonIndex = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_PAGE, null);
        if (!TextUtils.isEmpty(jsonIndex)) {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(jsonIndex, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                if (map.containsKey(comicId))
                    return map.get(comicId);
            }
        }
        return null;
    }

    /**
     * 历史记录是否为空
     * @return
     */
    public static boolean isEmptyHistory(Context context) {
        // Checks only whether the list key holds text. After delHistory removes every entry it
        // stores "[]", which still counts as not empty here; only clearHistory or never saving
        // gives true.
        return TextUtils.isEmpty(getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC_ID, null));
    }

    /**
     * 更新历史漫画表中已存在的漫画信息
     * @param context
     * @param info
     */
    public static void updateNewFlag(Context context, ComicBean info) {
        // Returns quietly without a context, a bean or a comic id, because the id is the map key.
        if (context == null || info == null || TextUtils.isEmpty(info.getComicId()))
            return;
        String historyComicJson = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC, null);
        if (TextUtils.isEmpty(historyComicJson))
            return;
        Gson gson = new Gson();
        Map<String, ComicBean> comicMap;
        comicMap = gson.fromJson(historyComicJson, new TypeToken<Map<String, ComicBean>>() {
        }.getType());
        // Only ids already in the map are replaced, and the whole stored bean is swapped for info.
        // Unknown ids cause no write at all.
        if (comicMap.containsKey(info.getComicId())) {
            comicMap.put(info.getComicId(), info);
            final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
            editor.putString(KEY_HISTORY_COMIC, gson.toJson(comicMap));
            editor.apply();
        }
    }

    /**
     * 保存最近更新时间；
     * @param context
     * @param time
     */
    public static void saveUpdateTime(Context context, long time) {
        // Stored in the history file, so clearHistory removes it as well.
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.putLong(KEY_HISTORY_COMIC_TIME, time);
        editor.apply();
    }

    /**
     * 获取最近一次更新时间；
     * @param context
     * @return
     */
    public static long getUpdateTime(Context context, long last_time) {
        // last_time is the fallback returned when no time has been saved, such as after
        // clearHistory.
        return getReadHistorySharedPreferences(context).getLong(KEY_HISTORY_COMIC_TIME, last_time);
    }

    /**
     * 把游客登录下来的历史漫画和服务器端的历史漫画合并
     */
    public static void mergeComicBean(Context context, List<ComicBean> serverData, List<ComicBean> localData) {
        // Builds the stored list from the two inputs only: whatever is already stored is dropped
        // unless it is passed in localData. The HashSet removes duplicates only as far as
        // ComicBean's equals and hashCode treat two beans as equal.
        Gson gson = new Gson();
        List<ComicBean> comicBeens = new ArrayList<>();
        Set<ComicBean> set = new HashSet<>();
        if (CollectionUtils.isNotEmpty(localData))
            set.addAll(localData);
        if (CollectionUtils.isNotEmpty(serverData))
            set.addAll(serverData);
        for (ComicBean comicBean : set) {
            comicBeens.add(comicBean);
        }
        Collections.sort(comicBeens, new Comparator<ComicBean>() {
            @Override
            public int compare(ComicBean arg0, ComicBean arg1) {
                // Sorts by readTime, highest first: for readTime 200 against 100 it returns -1, so
                // 200 comes first. Ties return 0 and keep their set iteration order.
                return arg0.getReadTime() < arg1.getReadTime() ? 1 : (arg0.getReadTime() > arg1.getReadTime() ? -1 : 0);
            }
        });
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        // With 1005 merged entries, indices 0 to 999 are kept, which are the 1000 most recently
        // read.
        if (CollectionUtils.isNotEmpty(comicBeens) && comicBeens.size() > 1000) {
            editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens.subList(0, 1000)));
        } else {
            editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens));
        }
        editor.apply();
        // Runs after apply(), whose in-memory update is already visible, so UserManager reads the
        // merged list.
        UserManager.getInstance().megerComicHistory();
    }

    /**
     * Copies display fields from data onto stored entries with the same id and keeps list order
     * and the set of entries unchanged. Entries in data that are not stored are ignored. If either
     * list is empty nothing is written.
     */
    public static void updateComicBean(Context context, List<ComicBean> data) {
        List<ComicBean> comicBeens = getAllComicIds(context);
        if (CollectionUtils.isEmpty(comicBeens) || CollectionUtils.isEmpty(data))
            return;
        for (ComicBean bean : data) {
            for (ComicBean oldBean : comicBeens) {
                if (oldBean.getComicId().equals(bean.getComicId())) {
                    // The stored author title is taken from the incoming bean's author name.
                    oldBean.setAuthorTitle(bean.getAuthorName());
                    oldBean.setChapterTitle(bean.getChapterTitle());
                    oldBean.setComicName(bean.getComicName());
                    oldBean.setCover(bean.getCover());
                    oldBean.setLastChapterTitle(bean.getLastChapterTitle());
                    oldBean.setLastReadChapter(bean.getLastReadChapter());
                    oldBean.setComic_look_time(bean.getComic_look_time());
                    oldBean.setLatest_start_time(bean.getLatest_start_time());
                    oldBean.setReadTime(bean.getReadTime());
                    // Status is stored as a string, so the value is turned into text with + "".
                    oldBean.setStatus(bean.getStatus() + "");
                    // Stops at the first stored entry with this id and moves on to the next
                    // incoming bean.
                    break;
                }
            }
        }
        Gson gson = new Gson();
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens));
        editor.apply();
    }

    /**
     * 保存上次阅读的漫画阅读记录；并拼接；去重；排序；
     * @param comicInfo 上次阅读的漫画；
     * @param chapterInfo 上次阅读的漫画章节；
     * @param totalPageStr
     */
    public static void saveComicBean(Context context, ComicBean comicInfo, ChapterInfo chapterInfo, String totalPageStr, String lastChapterTitle) {
        // Builds a new bean from the comic and chapter instead of storing comicInfo itself, so
        // only these fields end up in history. readTime is in seconds: 1,700,000,000,123 ms
        // becomes 1,700,000,000.
        ComicBean info = new ComicBean();
        info.setComicId(comicInfo.getComicId());
        info.setCopyright(comicInfo.getCopyright());
        info.setLastPageId(totalPageStr);
        info.setLastReadChapterId(chapterInfo.getChapterId());
        info.setStatus(comicInfo.getStatus() + "");
        info.setReadTime(MkzTimeUtils.getCurrentTimeMillis() / 1000);
        info.setType("101");
        info.setAuthorTitle(comicInfo.getAuthorName());
        info.setChapterTitle(chapterInfo.getTitle());
        info.setComicName(comicInfo.getComicName());
        info.setCover(comicInfo.getCover());
        info.setLastChapterTitle(lastChapterTitle);
        info.setLastReadChapter(chapterInfo.getShowNumber());
        //拼接；去重；排序；生成Json；
        Gson gson = new Gson();
        List<ComicBean> comicBeens = new ArrayList<>();
        // Starts from an empty list when nothing is stored, so the first save creates the list.
        String historyComicIdJson = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC_ID, null);
        if (!TextUtils.isEmpty(historyComicIdJson))
            comicBeens = gson.fromJson(historyComicIdJson, new TypeToken<List<ComicBean>>() {
            }.getType());

        // Removes the first existing entry with the same id before inserting at the front. This
        // keeps the list free of that id and ordered by recency, which getComicIds relies on.
        if (!CollectionUtils.isEmpty(comicBeens)) {
            for (int i = 0; i < comicBeens.size(); i++) {
                if (info.getComicId().equals(comicBeens.get(i).getComicId())) {
                    comicBeens.remove(i);
                    break;
                }
            }
        }
        comicBeens.add(0, info);
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        // Inserting at the front and then keeping indices 0 to 999 drops the oldest entry once the
        // list passes 1000.
        if (CollectionUtils.isNotEmpty(comicBeens) && comicBeens.size() > 1000) {
            editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens.subList(0, 1000)));
        } else {
            editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens));
        }
        editor.apply();
    }

    /**
     * 获取所有的记录；
     * @param context
     * @return
     */
    public static List<ComicBean> getAllComicIds(Context context) {
        // Returns an empty list, not null, when nothing is stored. Callers change the returned
        // beans and then write the whole list back.
        List<ComicBean> comicBeens = new ArrayList<>();
        String json = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC_ID, null);
        json = StringUtils.getSystemText(json);
        if (!TextUtils.isEmpty(json))
            comicBeens = new Gson().fromJson(json, new TypeToken<List<ComicBean>>() {
            }.getType());
        return comicBeens;
    }

    /**
     * 获得本地最后阅读的漫画；
     * @param context
     * @return
     */
    public static List<ComicBean> getLocalComic(Context context) {
        // Stops at the first entry with an empty name rather than skipping it. For names [A, B,
        // "", C] the result is [A, B].
        List<ComicBean> comicBeens = getAllComicIds(context);
        List<ComicBean> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(comicBeens)) {
            for (int i = 0; i < comicBeens.size(); i++) {
                if (TextUtils.isEmpty(comicBeens.get(i).getComicName()))
                    break;
                list.add(comicBeens.get(i));
            }
        }
        return list;
    }

    /**
     * 最近阅读的漫画是指定ID时返回对应的漫画实体
     * @param context
     * @param id
     * @return
     */
    public static ComicBean getLocalComicForId(Context context, String id) {
        // Looks only at index 0, the most recently read entry, and returns it only when it has a
        // name and its id equals id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<ComicBean> comicBeens = getAllComicIds(context);
        if (!CollectionUtils.isEmpty(comicBeens) && comicBeens.size() > 0) {
            ComicBean bean = comicBeens.get(0);
            if (!TextUtils.isEmpty(bean.getComicName()) && bean.getComicId().equals(id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 按阅读时间分页获取历史记录，每页最多10条；time为0时取第一页；
     * @param context
     * @param time
     * @return
     */
    public static List<ComicBean> getComicIds(Context context, long time) {
        // Pages through the list, which is in falling readTime order. For time 0 it returns the
        // first 10. Otherwise time acts as a cursor, usually the readTime of the last item on the
        // previous page: paging starts at the first entry strictly older than it. It returns null
        // when the list is empty or nothing is older.
        List<ComicBean> comicBeens = new ArrayList<>();
        String json = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC_ID, null);
        if (!TextUtils.isEmpty(json))
            comicBeens = new Gson().fromJson(json, new TypeToken<List<ComicBean>>() {
            }.getType());
        if (CollectionUtils.isEmpty(comicBeens))
            return null;
        // -1 means no entry older than time was found.
        int start = -1;
        int end = -1;
        if (time == 0) {
            if (comicBeens.size() > 10)
                return comicBeens.subList(0, 10);
            else
                return comicBeens.subList(0, comicBeens.size());
        } else {
            for (int i = 0; i < comicBeens.size(); i++) {
                // For readTimes [50, 40, 30, 20] and time 40, index 2 (30) is the first strictly
                // older entry, so the page covers indices 2 and 3.
                if (comicBeens.get(i).getReadTime() < time) {
                    start = i;
                    end = start + 10;
                    break;
                }
            }
        }
        if (start != -1 && end != -1) {
            // end is start plus 10, but is cut back to the list size when fewer than 10 entries
            // remain.
            if (comicBeens.size() > end)
                return comicBeens.subList(start, end);
            else
                return comicBeens.subList(start, comicBeens.size());
        } else
            return null;
    }

    /**
     * 修改历史记录的阅读时间；
     * @param context
     * @param comicId
     * @param time
     */
    public static void modifyLookTime(Context context, String comicId, long time) {
        // Does nothing if the list is empty. Otherwise it rewrites the list even when comicId
        // matches no entry.
        List<ComicBean> comicBeens = getAllComicIds(context);
        if (CollectionUtils.isEmpty(comicBeens))
            return;
        for (ComicBean bean : comicBeens) {
            // comicId is the receiver of equals, so it must not be null.
            if (comicId.equals(bean.getComicId())) {
                bean.setComic_look_time(time);
                break;
            }
        }
        final Gson gson = new Gson();
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(comicBeens));
        editor.apply();
    }

    /**
     * 删除历史记录；
     * @param context
     * @param idSet
     */
    public static void delHistory(Context context, Set<String> idSet) {
        // Keeps every stored entry whose id is not in idSet and writes the result even if nothing
        // was removed. With an empty idSet the list is rewritten unchanged.
        List<ComicBean> comicBeens = getAllComicIds(context);
        if (CollectionUtils.isEmpty(comicBeens))
            return;
        List<ComicBean> list = new ArrayList<>();
        for (ComicBean bean : comicBeens) {
            boolean isItem = true;
            for (String id : idSet) {
                if (id.equals(bean.getComicId())) {
                    isItem = false;
                    break;
                }
            }
            if (isItem)
                list.add(bean);
        }
        final Gson gson = new Gson();
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.putString(KEY_HISTORY_COMIC_ID, gson.toJson(list));
        editor.apply();
    }

    /**
     * 清空所有的历史记录；
     */
    public static void clearHistory(Context context) {
        // clear() removes every key in the history file, both the list and the map stores.
        final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
        editor.clear();
        editor.apply();
        // Tells UserManager once the local history has been cleared.
        UserManager.getInstance().clearComicHistory();
    }

    /**
     * 移除单个历史阅读记录
     */
    public static void removeHistory(Context context, String comicId) {
        // Works only on the three map stores keyed by comic id and does not touch the list under
        // KEY_HISTORY_COMIC_ID.
        String historyComicJson = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_COMIC, null);
        String jsonIndex = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_INDEX, null);
        String jsonPage = getReadHistorySharedPreferences(context).getString(KEY_HISTORY_PAGE, null);
        Gson gson = new Gson();
        Map<String, ComicBean> comicMap = null;
        Map<String, Pair<String, Long>> indexMap = null;
        Map<String, String> pageMap = null;
        if (!TextUtils.isEmpty(jsonIndex) && !TextUtils.isEmpty(historyComicJson)) {
            indexMap = gson.fromJson(jsonIndex, new TypeToken<Map<String, Pair<String, Long>>>() {
            }.getType());
            comicMap = gson.fromJson(historyComicJson, new TypeToken<Map<String, ComicBean>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(jsonPage)) {
            pageMap = gson.fromJson(jsonPage, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        // If either the index or the comic map is missing, both start empty, so indexMap has no
        // key and nothing is written.
        if (indexMap == null || comicMap == null) {
            indexMap = new LinkedHashMap<>();
            comicMap = new LinkedHashMap<>();
        }
        if (pageMap == null) {
            pageMap = new HashMap<>();
        }
        // Whether anything is removed depends on indexMap alone; the comic and page maps lose the
        // same key alongside it.
        if (indexMap.containsKey(comicId)) {
            indexMap.remove(comicId);
            comicMap.remove(comicId);
            pageMap.remove(comicId);
            final Gson editGson = new Gson();
            final SharedPreferences.Editor editor = getReadHistorySharedPreferences(context).edit();
            editor.putString(KEY_HISTORY_INDEX, editGson.toJson(indexMap));
            editor.putString(KEY_HISTORY_COMIC, editGson.toJson(comicMap));
            editor.putString(KEY_HISTORY_PAGE, editGson.toJson(pageMap));
            editor.apply();
        }
        // Called whether or not an entry was removed.
        UserManager.getInstance().clearComicHistory();
    }

    /**
     * 切换章节购买状态
     * @param context
     * @param chapterId
     * @param buy
     */
    public static void changeChapterBuyStatus(Context context, String chapterId, boolean buy) {
        // Guests store nothing; the flag is kept only for a logged-in user.
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            String userId = userManager.getUid();
            // For chapter "c1" and uid "u9" the key is "key_buy_status_comic_c1-u9" in the
            // SP_KEY_CHAPTER file.
            String buyKey = String.format(KEY_BUY_STATUS_COMIC_FORMAT, getChapterKey(chapterId, userId));
            SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_CHAPTER)
                    .edit()
                    .putBoolean(buyKey, buy)
                    .apply();
        }
    }

    /**
     * 更改阅读亮度，默认亮色模式
     */
    public static void changeReadLight(Context context) {
        // Reads the current value (true by default) and stores its opposite, so the first call
        // stores false.
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putBoolean(KEY_CHANGE_READ_LIGHT, !getReadLightIsOn(context))
                .apply();
    }

    /**
     * 获取阅读亮色模式,默认亮色模式
     * @return
     */
    public static boolean getReadLightIsOn(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context)
                .getBoolean(KEY_CHANGE_READ_LIGHT, true);
    }

    /**
     * 生成储存KEY；
     * @return
     */
    private static String getChapterKey(String comicId, String userId) {
        // changeChapterBuyStatus passes a chapter id as comicId, so the result is
        // "chapterId-userId".
        return comicId + "-" + userId;
    }

    public static ImageQualityUtil.ImageQuality getReadQuality(Context context) {
        // Stores the enum ordinal and maps it back through valueAt, with 0 used when nothing is
        // saved. Reordering the ImageQuality constants would change what saved numbers mean.
        return ImageQualityUtil.ImageQuality.valueAt(SharedPreferencesUtils.getSharedPreferences(context)
                .getInt(KEY_READ_QUALITY, 0));
    }

    public static void saveReadQuality(Context context, ImageQualityUtil.ImageQuality quality) {
        int readQuality = quality.ordinal();
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putInt(KEY_READ_QUALITY, readQuality)
                .apply();
    }

    /**
     * Stored the same way as the read quality, but under its own key, so the cache quality can
     * differ from the read quality.
     */
    public static ImageQualityUtil.ImageQuality getCacheQuality(Context context) {
        return ImageQualityUtil.ImageQuality.valueAt(SharedPreferencesUtils.getSharedPreferences(context)
                .getInt(KEY_CACHE_QUALITY, 0));
    }

    public static void saveCacheQuality(Context context, ImageQualityUtil.ImageQuality quality) {
        int readQuality = quality.ordinal();
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putInt(KEY_CACHE_QUALITY, readQuality)
                .apply();
    }

    //====================================发现列表广告浏览记录(aaa_bbb)=========================================//

    public static SharedPreferences getFindSharedPreferences(Context context) {
        // Separate file, so clearHistory does not remove the find-list record.
        return SharedPreferencesUtils.getSharedPreferences(context, SP_FIND);
    }

    public static List<String> getFindIdTypeList(Context context) {
        // Returns null, not an empty list, when nothing is saved. Each entry has the form
        // "id_type" as written by saveFindIdType.
        List<String> list = null;
        String findIdStr = getFindSharedPreferences(context).getString(KEY_FIND_ID_LIST, "");
        if (!TextUtils.isEmpty(findIdStr)) {
            String[] ids = findIdStr.split(",");
            list = new ArrayList<String>(Arrays.asList(ids));
        }
        return list;
    }

    /**
     * Ignores an empty id. A repeated entry is moved to the end, so the list is ordered by last
     * click: with "a_1,b_2" stored, saving a with type 1 gives "b_2,a_1". The list has no size
     * cap.
     */
    public static void saveFindIdType(Context context, String id, int type) {
        if(TextUtils.isEmpty(id))
            return;
        final SharedPreferences sp = getFindSharedPreferences(context);
        List<String> list = getFindIdTypeList(context);
        String idTypeStr = id + "_" + type;
        if (CollectionUtils.isEmpty(list)) {
            // With no list yet, the single entry is stored on its own, without a comma.
            sp.edit().putString(KEY_FIND_ID_LIST, idTypeStr).apply();
        } else {
            //如果list含有当前点击，重新刷新点击过的广告特殊。
            if (list.contains(idTypeStr)) {
                list.remove(idTypeStr);
            }
            list.add(idTypeStr);
            String newStr = StringUtils.join(list.toArray(), ",");
            sp.edit().putString(KEY_FIND_ID_LIST, newStr).apply();
        }
    }

}
