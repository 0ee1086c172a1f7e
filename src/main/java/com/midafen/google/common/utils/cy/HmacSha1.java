/*
 * Computes a Base64 HMAC-SHA1 signature over the UTF-8 bytes of a string. The key is first
 * percent-encoded with SignBaseStringUtils.encode. If one of the caught crypto or encoding
 * exceptions occurs, the method returns an empty string.
 */
package com.midafen.google.common.utils.cy;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha1 {
    private static final String HMACSHA1 = "HMACSHA1";

    private HmacSha1() {
    }

    /**
     * 获取签名信息
     *
     * @param value 用于获取签名值的参数
     * @param signKey 签名所使用的 sign_key （HMAC-SHA1算法来获取签名）
     * @return 获取到的签名，失败时返回空串
     */
    public static String hmacSha1(String value, String signKey) {
        try {
            // 1. 转码
            signKey = SignBaseStringUtils.encode(signKey);
            // 2. 以HMAC-SHA1算法对签名值处理 (byte[])
            Mac mac = Mac.getInstance(HMACSHA1);
            // The key bytes come from the encoded form, so a key containing a space signs as if it
            // held "%20".
            SecretKeySpec signingKey = new SecretKeySpec(signKey.getBytes("UTF-8"), HMACSHA1);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
            // 3. 进行BASE64编码，生成最终签名
            // Base64.NO_WRAP: 不在结尾追加换行
            byte[] result = Base64.encode(rawHmac, Base64.NO_WRAP);
            // Base64 output is ASCII, so decoding it with the default charset gives the same text.
            return new String(result);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only after one of the caught exceptions.
        return "";
    }
}
