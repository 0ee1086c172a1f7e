package com.solmetec.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solmetec.library.base.BaseApplication;

/**
 * 屏幕尺寸与单位换算 (dp/sp to px). The overloads without a Context use the application's
 * display metrics.
 */
public class BaseDisPlayUtils {

    /**
     * Screen size as "width*height", set by the app's DisplayUtils.initDisplay.
     */
    public static String showDisplay;

    protected BaseDisPlayUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    public static int sp2px(float spValue) {
        return sp2px(null, spValue);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarCompat.getStatusBarHeight(context != null ? context : BaseApplication.getInstance());
    }

    /**
     * Size in px of one of num equal items laid in a row across the screen width, with minGap dp
     * margin on the left and on the right and middleGap dp between items; the height follows the
     * ratio widthRadio:hightRatio.
     */
    public static int[] getWHFromScreenWidth(Context context, int minGap, int middleGap, int num, int widthRadio, int hightRatio) {
        return getWHFromScreenWidth(context, minGap, minGap, middleGap, num, widthRadio, hightRatio);
    }

    /**
     * As above with separate left (minGap) and right (maxGap) margins in dp.
     */
    public static int[] getWHFromScreenWidth(Context context, int minGap, int maxGap, int middleGap, int num, int widthRadio, int hightRatio) {
        int screenWidth = metrics(context).widthPixels;
        int dis = dip2px(context, middleGap);
        int min = dip2px(context, minGap);
        int max = dip2px(context, maxGap);
        int widthPic = (screenWidth - min - max - dis * (num - 1)) / num;
        int heightPic = widthPic * hightRatio / widthRadio;
        return new int[]{widthPic, heightPic};
    }
}
