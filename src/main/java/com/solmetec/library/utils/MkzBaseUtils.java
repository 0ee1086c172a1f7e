/*
 * Collects small stateless helpers: a phone-versus-tablet check, compact and comma-grouped count
 * formatting, chapter label suffixes, zodiac lookup from a date, soft-keyboard display and dotted
 * version comparison. Several read strings and arrays from the application's resources through
 * BaseApplication, so they depend on that instance being available, and the zodiac table is loaded
 * when the class first initializes.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solmetec.library.R;
import com.solmetec.library.base.BaseApplication;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 常用基础类库
 */
public class MkzBaseUtils {

    /**
     * MILLION holds 10,000 and BILLION 100,000,000; getShowCount uses each both as a threshold and
     * as the divisor for its unit.
     */
    protected static final double MILLION = 10000;
    protected static final double BILLION = 100000000;

    /**
     * 判断是 手机还是平板
     * @param context
     * @return
     */
    public static boolean isPhone(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = phoneManager.getPhoneType();
        // A device with no telephony radio reports PHONE_TYPE_NONE and is treated as not a phone.
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据漫画信息接口中的
     * 显示的数目
     * @param count  阅读量 订阅量
     * @return 显示的数目
     */
    public static String getShowCount(int count){
        String result;
        // Thresholds are strict, so exactly 10000 prints as "10000"; 123456 becomes 12.3456, which
        // the "#.##" pattern rounds to 12.35 before the resource suffix is appended as literal
        // text.
        if (count > BILLION) {
            DecimalFormat format = new DecimalFormat("#.##"+BaseApplication.getInstance().getString(R.string.mkz_yi));
            result = format.format(count / BILLION);
        }else if (count > MILLION) {
            DecimalFormat format = new DecimalFormat("#.##"+BaseApplication.getInstance().getString(R.string.mkz_wan));
            result = format.format(count / MILLION);
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    /**
     * 根据漫画信息接口中的
     * 显示的数目
     * @param count  阅读量 订阅量
     * @return 显示的数目
     */
    public static String getShowCount(long count){
        String result;
        // Same rules as the int version; the long is divided as a double, so large counts keep
        // their fraction.
        if (count > BILLION) {
            DecimalFormat format = new DecimalFormat("#.##"+BaseApplication.getInstance().getString(R.string.mkz_yi));
            result = format.format(count / BILLION);
        }else if (count > MILLION) {
            DecimalFormat format = new DecimalFormat("#.##"+BaseApplication.getInstance().getString(R.string.mkz_wan));
            result = format.format(count / MILLION);
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    //更新 漫画多话 首部 拼接
    public static String getShowUpdateChapter(String updateSinchap){
        String result;
        // The topic suffix is added only when MkzStringUtils.isNumer accepts the text; any other
        // text is returned unchanged.
        if (MkzStringUtils.isNumer(updateSinchap)) {
            result = updateSinchap+ BaseApplication.getInstance().getString(R.string.topic);
        }else{
            result = updateSinchap;
        }
        return result;
    }

    //更新 漫画多话 首部 拼接
    public static String getShowUpdateChapter(String updateSinchap,String versiontitle){
        String result;
        // Unlike the one-argument form, this also needs a non-empty versiontitle, and it appends
        // the chapter string instead.
        if (MkzStringUtils.isNumer(updateSinchap) && !TextUtils.isEmpty(versiontitle)) {
            result = updateSinchap+ BaseApplication.getInstance().getString(R.string.chapter);
        }else{
            result = updateSinchap;
        }
        return result;
    }

    public static String getConstellation(long datetime) {
        Calendar calendar = MkzTimeUtils.getCalendar(datetime);
        // Calendar months are zero-based, hence the plus one to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return MkzBaseUtils.getConstellation(month, day);
    }

    /** 根据日期获取所在星座 */
    public static String getConstellation(int month, int day) {
        // DAY_ARRAY[month - 1] is the first day of the next sign: for month 3, day 20 picks index
        // 2 and day 21 picks index 3; for December on or after the 22nd, index 12 is read, so the
        // resource array needs 13 entries. A month outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        return day < DAY_ARRAY[month - 1] ? CONSTELLATION_ARRAY[month - 1] : CONSTELLATION_ARRAY[month];
    }

    protected static final int[] DAY_ARRAY = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Loaded during class initialization, so BaseApplication.getInstance() must be usable the
     * first time any member of MkzBaseUtils is touched.
     */
    protected static String[] CONSTELLATION_ARRAY = BaseApplication.getInstance().getResources().getStringArray(R.array.mkz_constellation_array);

    public static void showSoftInput(EditText textView){
        // Focus is set first so that the keyboard request targets this view.
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null) {
            imm.showSoftInput(textView, 0);
        }
    }

    /**
     * 字符串比较大小
     * @param version1 目标字符串
     * @param version2 源字符串
     * @return 返回1: 目标大于源字符串, 返回2: 目标小于源字符串, 返回0:相等,返回-1:参数错误
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int length1 = versionArr1.length;
        int length2 = versionArr2.length;
        int length = Math.min(length1, length2);
        int compareResult = 0;
        for (int i = 0; i < length; i++) {
            // Segments compare as numbers, so "1.2.10" beats "1.2.9" with result 1; a non-numeric
            // segment throws NumberFormatException.
            int awValue = Integer.valueOf(versionArr1[i]) - Integer.valueOf(versionArr2[i]);
            if (awValue != 0) {
                compareResult = awValue > 0 ? 1 : 2;
                break;
            }
        }
        if (compareResult == 0 && length1 != length2) {
            // When the shared segments tie, the longer string wins: "1.2" against "1.2.0" returns
            // 2.
            compareResult = length2 > length1 ? 2 : 1;
        }
        return compareResult;
    }    
    
    /** 每隔三位插入一个逗号,例如 123 456 789 --> 123,456,789 */
    public static String getShowCountByComma(long inputCount) {
        return getShowCountByComma(String.valueOf(inputCount));
    }

    /** 每隔三位插入一个逗号,例如 123 456 789 --> 123,456,789 */
    public static String getShowCountByComma(String inputCount) {
        String totalCount = String.valueOf(inputCount);
        // Reversing lets groups of three be cut from the right-hand end: "1234567" reverses to
        // "7654321", is grouped as "765,432,1", and reverses back to "1,234,567".
        StringBuilder reverse = new StringBuilder(totalCount).reverse();
        String generate = "";
        for (int i = 0; i < reverse.length(); i++) {
            int from = i * 3;
            int to = from + 3;
            if (to > reverse.length()) {
                generate += reverse.substring(from, reverse.length());
                break;
            }
            generate += reverse.substring(from, to) + ",";
        }

        // A length that is a multiple of three leaves a trailing comma, as "654321" grouped gives
        // "654,321,", which is trimmed here.
        if (generate.endsWith(",")) {
            generate = generate.substring(0, generate.length() - 1);
        }

        return new StringBuilder(generate).reverse().toString();
    }
}
