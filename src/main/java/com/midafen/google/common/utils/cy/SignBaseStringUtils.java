/*
 * Builds the string to be signed from request parameters. TreeMap order sorts the pairs by key,
 * each key and value is percent-encoded, and the pairs are joined as key=value with "&". encode
 * runs URLEncoder with UTF-8 and then rewrites "*" as "%2A", "+" as "%20" and "%7E" back to "~".
 */
package com.midafen.google.common.utils.cy;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 获取签名的辅助类
 *
 */
public final class SignBaseStringUtils {
    private SignBaseStringUtils() {
    }

    /**
     * 拼接签名参数
     *
     * @param map 制作参数 不能包含当前签名 和 signKey
     * @return 用于算签名的 参数信息
     */
    public static String getSignBaseStringFromParam(TreeMap<String,String> map){
        StringBuffer signBaseStringBuf = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Adds a separator before every pair except the first, so an empty map yields an empty
            // string.
            if (signBaseStringBuf.length() > 0) {
                signBaseStringBuf.append("&");
            }
            signBaseStringBuf.append(SignBaseStringUtils.encode(entry.getKey())).append("=")
                    .append(SignBaseStringUtils.encode(entry.getValue()));
        }
        // Logs the full base string at info level under the tag "cyan".
        Log.i("cyan", ">>>SignBaseString=" + signBaseStringBuf.toString());
        return signBaseStringBuf.toString();
    }

    public static String encode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        StringBuffer buf = new StringBuffer(encoded.length());
        char focus;
        // Example: "a b*~" comes out of URLEncoder as "a+b*%7E", and this loop turns it into
        // "a%20b%2A~".
        for (int i = 0; i < encoded.length(); i++) {
            focus = encoded.charAt(i);
            //处理 空格 * ~
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
                buf.append("%20");
            } else if (focus == '%' && (i + 1) < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                // Skips the "7" and "E" that the "~" replacement has already consumed.
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        return buf.toString();
    }
}
