/*
 * Keeps one boolean per comic in the "sp_comic_detail" SharedPreferences file, marking whether its
 * detail page needs a refresh. setRefreshComicDetail writes the flag and needRefreshComicDetail
 * reads it back. A comic that was never set reads as false.
 */
package com.midafen.google.business.detail.controller;

import android.content.Context;

import com.solmetec.library.utils.SharedPreferencesUtils;

public final class DetailRefreshController {

    private static final String SP_KEY_COMIC_DETAIL = "sp_comic_detail";

    private DetailRefreshController() {
    }

    public static void setRefreshComicDetail(Context context, String comicId, boolean refresh) {
        // The apply call writes to disk in the background, but a read in the same process sees the
        // new value at once.
        SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_COMIC_DETAIL).edit().putBoolean(getComicDetailKey(comicId), refresh).apply();
    }

    public static boolean needRefreshComicDetail(Context context, String comicId) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_KEY_COMIC_DETAIL).getBoolean(getComicDetailKey(comicId), false);
    }

    /**
     * For example, comicId "123" gives "detail_123", and a null comicId gives "detail_null".
     */
    private static String getComicDetailKey(String comicId) {
        return "detail_" + comicId;
    }
}
