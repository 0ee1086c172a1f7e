package com.solmetec.library.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;

import com.solmetec.library.base.BaseApplication;

import java.util.Locale;

/**
 * 字符串工具类: empty checks, resource text, clipboard, and the conversion of texts between
 * simplified and traditional Chinese following the app's language.
 */
public final class StringUtils {

    private static Transliterator toTraditional;
    private static Transliterator toSimplified;

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Text of a string resource, read through the application.
     */
    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * Joins the elements' string forms with separator; a null array gives null.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            if (array[i] != null) {
                builder.append(array[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Whether the app shows traditional Chinese: the chosen language (BaseApplication
     * CURRENT_LAUNGUAGE, else the default locale) is Chinese in Hant script or of Taiwan, Hong Kong
     * or Macau.
     */
    public static boolean isZhHant() {
        Locale locale = BaseApplication.CURRENT_LAUNGUAGE != null ? BaseApplication.CURRENT_LAUNGUAGE : Locale.getDefault();
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return false;
        }
        if ("Hant".equals(locale.getScript())) {
            return true;
        }
        if ("Hans".equals(locale.getScript())) {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    /**
     * Text for the current language: simplified Chinese becomes traditional when isZhHant(),
     * otherwise the text is returned as it is. Characters outside Chinese (JSON syntax, latin,
     * digits) are left alone.
     */
    public static String getSystemText(String text) {
        if (isEmpty(text) || !isZhHant()) {
            return text;
        }
        return toTraditional(text);
    }

    /**
     * Undoes getSystemText: in traditional mode the text is turned back into simplified Chinese
     * (the form the server uses, e.g. for image addresses); otherwise it is returned as it is.
     */
    public static String getCnText(String text) {
        if (isEmpty(text) || !isZhHant()) {
            return text;
        }
        return toSimplified(text);
    }

    /**
     * Simplified to traditional Chinese with the platform's ICU ("Hans-Hant"); unchanged where the
     * platform has no transliterator (below Android 10).
     */
    public static synchronized String toTraditional(String text) {
        if (isEmpty(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        try {
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Hans-Hant");
            }
            return toTraditional.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    /**
     * Traditional to simplified Chinese ("Hant-Hans"); unchanged below Android 10.
     */
    public static synchronized String toSimplified(String text) {
        if (isEmpty(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        try {
            if (toSimplified == null) {
                toSimplified = Transliterator.getInstance("Hant-Hans");
            }
            return toSimplified.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    public static void copyTextToClip(String text) {
        ClipboardManager manager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Text of the first clipboard item, or "" when the clipboard holds no text.
     */
    public static String getClipText() {
        ClipboardManager manager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).getText();
        return text != null ? text.toString() : "";
    }
}
