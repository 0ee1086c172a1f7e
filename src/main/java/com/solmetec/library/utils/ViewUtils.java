package com.solmetec.library.utils;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    /** How long a tapped view stays disabled, in ms. */
    public static final long DELAY_MILLIS = 1000;

    private ViewUtils() {
    }

    /**
     * Disables view for DELAY_MILLIS so that repeated taps do not run its action twice.
     */
    public static void delayView(final View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }
}
