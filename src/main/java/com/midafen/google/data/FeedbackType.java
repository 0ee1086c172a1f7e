/*
 * Matches each feedback category to its code, "1" to "6", and to the string resource that shows
 * it. getByType finds a category by code.
 */
package com.midafen.google.data;

import android.text.TextUtils;

import com.midafen.novel.R;

/**
 * 类描述： 反馈类型
 */
public enum FeedbackType {
    TYPE_PIC("1", R.string.mkz_feedback_pic),//1画面问题
    TYPE_VIP("2", R.string.mkz_feedback_vip),//2VIP漫画
    TYPE_CONTENT("3", R.string.mkz_feedback_content),//3内容建议
    TYPE_FUNCTION("4", R.string.mkz_feedback_function),//4软件功能
    TYPE_CRASH("5", R.string.mkz_feedback_crash),//5经常闪退
    TYPE_OTHER("6", R.string.mkz_feedback_other);//6其他类型
    public final String type;
    /**
     * A string resource id, not display text.
     */
    public final int text;

    FeedbackType(String type, int text) {
        this.type = type;
        this.text = text;
    }

    /**
     * TextUtils.equals accepts null, so a null or unknown code returns TYPE_OTHER instead of
     * failing.
     */
    public static FeedbackType getByType(String type1) {
        FeedbackType[] types = FeedbackType.values();
        for (FeedbackType type : types) {
            if (TextUtils.equals(type1, type.type)) {
                return type;
            }
        }
        return TYPE_OTHER;
    }
}
