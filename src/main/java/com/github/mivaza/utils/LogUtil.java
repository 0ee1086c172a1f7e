package com.github.mivaza.utils;

import android.util.Log;

/**
 * Debug logging of the image loader.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
