package com.solmetec.library.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Text helpers shared by the library.
 */
public final class BaseTextUtils {

    private static Typeface specialTypeface;

    private BaseTextUtils() {
    }

    /**
     * The typeface of rank numbers: bold italic sans serif, created once.
     */
    public static Typeface getSpecialTypeface(Context context) {
        if (specialTypeface == null) {
            specialTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        }
        return specialTypeface;
    }
}
