/*
 * Screen measurement helpers. initDisplay copies the display metrics and a device id into
 * BaseConfig. The grid sizing methods subtract margins and spacing from a width, split the rest
 * among a number of equal items, and derive each item's height from a width-to-height ratio. The
 * real screen height and the tall-screen check query the default display and keep their results in
 * static fields, so later calls reuse the first answer. getScaledWHpx and getWHFromScreenWidth
 * read BaseConfig.width, so initDisplay must run before them.
 */
package com.midafen.google.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.midafen.google.BaseConfig;
import com.solmetec.library.utils.BaseDisPlayUtils;

public final class DisplayUtils extends BaseDisPlayUtils{

    /**
     * Slot indexes into mRealSizes, chosen from the configuration orientation.
     */
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;

    // 是否已经检查过手机屏幕分辨率
    private static volatile boolean mHasCheckAllScreen;
    // 是否是全面屏幕
    private static volatile boolean mIsAllScreenDevice;
    // 真实的屏幕尺寸，用两个元素的数组表示
    // 一个是竖屏
    // 一个是横屏
    private static volatile Point[] mRealSizes = new Point[2];


    private DisplayUtils() {
    }

    public static void initDisplay(Context context) {
        BaseConfig.displayMetrics = context.getResources().getDisplayMetrics();
        BaseConfig.height = BaseConfig.displayMetrics.heightPixels;
        BaseConfig.width = BaseConfig.displayMetrics.widthPixels;
        BaseConfig.density = BaseConfig.displayMetrics.density;

        // Stored as width*height text, e.g. "1080*1920".
        showDisplay = BaseConfig.width + "*" + BaseConfig.height;
        // The visitor login reads this value as its device identifier.
        BaseConfig.deviceId = getIME(context);
    }


    /**
     * 获取手机的imei，取不到时使用 ANDROID_ID
     *
     * @param context
     * @return
     */
    private static String getIME(Context context) {
        // Each failure path, including a missing telephony service, resets the id to empty so the
        // fallback below runs.
        String ime = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            ime = tm.getDeviceId();
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            ime = "";
        } catch (Exception e) {
            e.printStackTrace();
            ime = "";
        }
        // A null or empty id falls back to ANDROID_ID; if that lookup throws, whatever the first
        // attempt left is returned, which may be empty or null.
        if (TextUtils.isEmpty(ime)) {
            try {
                ime = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ime;
    }

    /**
     * 将根据设备宽度等比例计算图片宽高，返回px
     *
     * @param context    Context
     * @param minGap     左右边距
     * @param middleGap  每张图片间距
     * @param num        每行有图片数量
     * @param widthRadio 图片宽度比例原始宽度
     * @param hightRatio 图片宽度比例原始高度
     * @return 被放大后图片的宽高
     */
    public static int[] getScaledWHpx(Context context, int minGap, int middleGap, int num, int widthRadio, int hightRatio) {
        int heightPic, widthPic;
        int dis = dip2px(context, middleGap);
        int min = dip2px(context, minGap);
        // With BaseConfig.width 1080, gaps converting to 30px and 15px, and num 3: (1080 − 30 −
        // 15×2) / 3 = 340 wide. A 3:4 ratio then gives 340×4/3 = 453 high after integer division.
        // num and widthRadio must be non-zero, or the integer division throws.
        widthPic = (BaseConfig.width - min - dis * (num - 1)) / num;
        heightPic = widthPic * hightRatio / widthRadio;
        int[] ints = {widthPic, heightPic};
        return ints;
    }

    /**
     * 返回相对屏幕width的缩放比例
     */
    public static int[] getWHFromScreenWidth(Context context, int minGap, int maxGap, int middleGap, int num, int widthRadio, int hightRatio) {
        int heightPic, widthPic;
        int dis = dip2px(context, middleGap);
        int min = dip2px(context, minGap);
        int max = dip2px(context, maxGap);
        // Subtracts both side margins, whereas getScaledWHpx subtracts only minGap.
        widthPic = (BaseConfig.width - min - max - dis * (num - 1)) / num;
        heightPic = widthPic * hightRatio / widthRadio;
        int[] ints = {widthPic, heightPic};
        return ints;
    }

    /**
     * 返回相对特定width的缩放比例
     *
     * @param context
     * @return
     */
    public static int[] getWHFromSpecialWidth(Context context, int specialWidth, int minGap, int middleGap, int num, int widthRadio, int hightRatio) {

        int heightPic, widthPic;
        int dis = dip2px(context, middleGap);
        int min = dip2px(context, minGap);
        // The single margin is applied on both sides: specialWidth 720 with a 20px margin, 10px
        // spacing and 2 items gives (720 − 40 − 10) / 2 = 335.
        widthPic = (specialWidth - min * 2 - dis * (num - 1)) / num;
        heightPic = widthPic * hightRatio / widthRadio;
        int[] ints = {widthPic, heightPic};
        return ints;
    }

    /**
     * 返回相对特定width的缩放比例
     *
     * @param context
     * @return
     */
    public static int[] getWHFromSpecialWidth(Context context, int specialWidth, int leftMinGap, int rightMinGap, int middleGap, int num, int widthRadio, int hightRatio) {

        int heightPic, widthPic;
        int dis = dip2px(context, middleGap);
        int min = dip2px(context, leftMinGap);
        int max = dip2px(context, rightMinGap);
        // The left and right margins may differ here; otherwise the arithmetic matches the
        // overload above.
        widthPic = (specialWidth - min - max - dis * (num - 1)) / num;
        heightPic = widthPic * hightRatio / widthRadio;
        int[] ints = {widthPic, heightPic};
        return ints;
    }

    /**
     * 获取屏幕真实高度
     *
     * @param context
     * @return
     */
    public static int getScreenRealHeight(Context context) {
        // API 17 以下没有 getRealSize
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenHeight(context);
        }

        // Orientation selects one of two cache slots, so after a rotation the other orientation's
        // height is not returned. Anything other than portrait, including undefined, uses the
        // landscape slot.
        int index;
        if (context!=null) {
            index = context.getResources().getConfiguration().orientation;
        } else {
            index = context.getResources().getConfiguration().orientation;
        }

        // 如果是竖屏状态
        if (index == Configuration.ORIENTATION_PORTRAIT) {
            index = PORTRAIT;
        } else {
            index = LANDSCAPE;
        }

        // 如果没有缓存过，那么需要去使用API来获取
        if (mRealSizes[index] == null) {
            // The real size is measured once per orientation and kept for the life of the process.
            // Display.getRealSize does not subtract window decor, so it can exceed the display
            // metrics height.
            WindowManager windowManager;
            if (context!=null) {
                windowManager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            }

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                mRealSizes[index] = point;
            } else {
                // Without a WindowManager, the metrics height is returned and nothing is cached,
                // so the next call tries again.
                return getScreenHeight(context);
            }
        }

        // The y of the cached point is the height in that orientation.
        return mRealSizes[index].y;
    }
    /**
     * 获取设备的屏幕高度
     *
     * @param mContext
     * @return
     */

    public static int getScreenHeight(Context mContext) {
        // A null context gives 0 rather than throwing.
        return mContext != null ? mContext.getResources().getDisplayMetrics().heightPixels : 0;
    }

    /**
     * 获取设备的屏幕宽度
     *
     * @param mContext
     * @return
     */
    public static int getScreenWidth(Context mContext) {
        return mContext != null ? mContext.getResources().getDisplayMetrics().widthPixels : 0;
    }

    /**
     * 是否是全面屏幕,这里我们以比例（长/宽 或 宽/长）大于1.97来判定是否是全面屏幕，经验所得（现在暂时所知道的全面屏幕比例有全面屏是1.97，
     * 刘海屏是2.055,还有一种特殊的，虽然没有官方也没有名字，但是手机发出来了，也就是vivo的异形屏，它的比例是2.045）
     *
     * @param context
     * @return
     */
    public static boolean isAllScreenDevice(Context context) {
        // The answer is stored after the first call, including the false set below API 21, so
        // later calls return it without touching the display.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // The shorter side is treated as the width so the ratio is the same in either
            // orientation. 1080×2160 gives 2.0 and counts; 1080×1920 gives about 1.78 and does
            // not.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
