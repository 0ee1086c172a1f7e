/*
 * Replaces bracketed tokens in a string with inline images: each match is looked up through
 * EmotionUtils.getImgByName for the emotion type, decoded, scaled to a square sized from the
 * TextView's text size and spanned over the token's characters. Tokens with no image id, or whose
 * resource fails to decode, stay as plain text.
 */
package com.midafen.google.emtion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    public static Spanned getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();
        // Matches '[' then one or more CJK ideographs or word characters then ']', e.g. "[ab1]";
        // "[]" and "[a b]" do not match.
        String regexExp = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexExp);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 获取匹配到的字符在字符串中的起始位置
            int startPos = matcherEmotion.start();
            // 通过上面匹配得到的字符来生成图片资源id
            Integer imgRes = EmotionUtils.getImgByName(emotionType, key);
            if (imgRes != null) {
                // 压缩表情图片
                int size = (int) tv.getTextSize() * 13 / 6;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                if (bitmap != null) {
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    ImageSpan span = new ImageSpan(context, scaleBitmap);
                    spannableString.setSpan(span, startPos, startPos + key.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }
}
