/*
 * Converts text to numbers, returning the caller's default instead of throwing when the text is
 * null, empty or not a valid number.
 */
package com.solmetec.library.utils;

import android.text.TextUtils;

public final class MkzDataParseUtils {
    private MkzDataParseUtils() {

    }

    public static long parseLong(String src,long def) {
        if (TextUtils.isEmpty(src)) {
            return def;
        }
        try {
            return Long.parseLong(src);
        } catch (java.lang.NumberFormatException e) {
            return def;
        }
    }

    public static int parseIntTime(String src,int def){
        if (TextUtils.isEmpty(src)) {
            return def;
        }
        try {
            // Treats the text as milliseconds and returns whole seconds, so "1500000" gives 1500;
            // non-numeric text yields 0 rather than def, since parseLong already substitutes 0.
            return Long.valueOf(parseLong(src, 0) / 1000).intValue();
        } catch (java.lang.NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String src,int def){
        if (TextUtils.isEmpty(src)) {
            return def;
        }
        try {
            return Integer.parseInt(src);
        } catch (java.lang.NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String src,float def){
        if (TextUtils.isEmpty(src)) {
            return def;
        }
        try {
            return Float.parseFloat(src);
        } catch (java.lang.NumberFormatException e) {
            return def;
        }
    }

}
