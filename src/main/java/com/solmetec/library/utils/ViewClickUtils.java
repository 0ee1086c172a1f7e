package com.solmetec.library.utils;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public final class ViewClickUtils {

    /** Two clicks closer than this (ms) count as a double click. */
    public static final long MIN_CLICK_INTERVAL = 800;

    private static long lastClickTime;

    private ViewClickUtils() {
    }

    /**
     * True when called again within MIN_CLICK_INTERVAL of the last accepted click; an accepted
     * click starts a new interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
