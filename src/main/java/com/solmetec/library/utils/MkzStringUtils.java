/*
 * Static string helpers that check whether text is a number, URL-decode text, mask part of a
 * string with a symbol, strip whitespace, format epoch milliseconds, and convert between ASCII and
 * full-width characters. The methods are independent and keep no state, and the class has only a
 * private constructor. FORMAT_FILE_DATE is also used by MkzTimeUtils to parse day strings.
 */
package com.solmetec.library.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MkzStringUtils {

    private MkzStringUtils() {

    }

    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * The quoted 'T' is a literal letter, so the output is year-month-day, then T, then
     * hours:minutes:seconds in 24-hour form.
     */
    public static final String FORMAT_BOOK_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String FORMAT_FILE_DATE = "yyyy-MM-dd";

    public static final String FORMAT_TIME = "HH:mm";

    /**
     * 检测字符串是否都是数字
     * @param str 要检测的字符串
     * @return 如果字符串都是数字则返回true,否则返回false
     */
    public static boolean isNumer(String str) {
        // The text is parsed with BigDecimal first, so anything BigDecimal rejects, including
        // null, returns false. The regex then checks BigDecimal's canonical form: "-12.50" and
        // ".5" (shown as "0.5") pass, but input "1e5" becomes "1E+5" and fails.
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        String bigStr;
        try {
            bigStr = new BigDecimal(str).toString();
        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }
        Matcher isNum = pattern.matcher(bigStr);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 解码(转码)
     *
     * @param s 要解码的字符串
     * @return 解码后的字符串
     */
    public static String decode(String s) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        String decode = s;
        try {
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 bytes; if the encoding
            // were rejected, the original string would be kept.
            decode = URLDecoder.decode(s, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException ignored) {
        }
        return decode;
    }

    /**
     * replace字符串中间字符
     *
     * @param prefixLength  前缀字符数
     * @param suffixLength  后缀字符数
     * @param str           原始字符串
     * @param replaceSymbol 要替换的字符串
     * @return 替换后的字符串
     */
    public static String replaceInMiddle(int prefixLength, int suffixLength, String str, String replaceSymbol) {
        // Example: (3, 4, "13812345678", "*") gives 11 - 3 - 4 = 4 masked characters, so
        // "138****5678". When the prefix and suffix cover the whole string, nothing is masked and
        // str is returned. Each masked character becomes the whole replaceSymbol, so a
        // multi-character symbol makes the result longer. str must be non-null.
        int replaceCount = str.length() - prefixLength - suffixLength;
        if (replaceCount > 0) {
            String prefix = str.substring(0, prefixLength);
            String suffix = str.substring(prefixLength + replaceCount);
            StringBuilder replace = new StringBuilder();
            for (int i = 0; i < replaceCount; i++) {
                replace.append(replaceSymbol);
            }
            return prefix + replace.toString() + suffix;
        }
        return str;
    }

    /**
     * replace字符串起始位置(左侧)字符
     *
     * @param prefixLength  前缀字符数
     * @param str           原始字符串
     * @param replaceSymbol 要替换的字符串
     * @return 替换后的字符串
     */
    public static String replaceInStart(int prefixLength, String str, String replaceSymbol) {
        // Unlike replaceInMiddle, null or empty input gives "" here.
        if (str == null || str.length() == 0) {
            return "";
        }
        // If str is no longer than prefixLength, nothing is masked and str is returned unchanged.
        int replaceCount = str.length() - prefixLength;
        if (replaceCount > 0) {
            String prefix = str.substring(0, prefixLength);
            String suffix = str.substring(prefixLength);
            if (suffix == null || suffix.length() == 0) {
                suffix = "";
            }
            // Masks the first prefixLength chars and keeps the rest, e.g. (7, "13812345678", "*")
            // gives "*******5678".
            StringBuilder replace = new StringBuilder();
            for (int i = 0; i < prefix.length(); i++) {
                replace.append(replaceSymbol);
            }
            return replace.toString() + suffix;
        }
        return str;
    }

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     *
     * @param str 原始字符串
     * @return 新字符串
     */
    public static String removeAllBlank(String str) {
        // In Java regex, \s covers space, tab, newline, carriage return, form feed and vertical
        // tab, but not the full-width space U+3000.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String regex = "\\s";
        str = str.replaceAll(regex, "");
        return str;
    }


    /**
     * 将毫秒数转换为给定的日期格式字符串
     *
     * @param milliSeconds 毫秒
     * @param pattern      日期格式
     */
    public static String dateConvert(long milliSeconds, String pattern) {
        // SimpleDateFormat(pattern) uses the device's default time zone and locale, unlike
        // MkzTimeUtils.buildSimpleDateFormat, which fixes GMT+8. An invalid pattern throws
        // IllegalArgumentException.
        Date date = new Date(milliSeconds);
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        return f.format(date);
    }

    /**
     * 半角转全角
     * @param input String.
     * @return 全角字符串.
     */
    public static String halfToFull(String input) {
        // A space (32) becomes the ideographic space U+3000. Printable ASCII 33 to 126 is shifted
        // by 65248 into U+FF01 to U+FF5E, e.g. 'A' (65) becomes 65313. All other characters are
        // kept. input must be non-null.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if ((c[i] > 32) && (c[i] < 127)) {
                c[i] += 65248;
            }
        }
        return new String(c);
    }

    /**
     * 全角转半角
     * @param input String.
     * @return 半角字符串
     */
    public static String fullToHalf(String input) {
        // This is the reverse of halfToFull: U+3000 becomes a space, and 65281 to 65374 minus
        // 65248 gives back 33 to 126, e.g. 65313 becomes 'A' (65).
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if ((c[i] > 65280) && (c[i] < 65375)) {
                c[i] -= 65248;
            }
        }
        return new String(c);
    }
}
