/*
 * Matches each reason for reporting a comment to its code, "101" to "109", and to the string
 * resource that shows it; getByType turns a code back into a reason.
 */
package com.midafen.google.data;

import android.text.TextUtils;

import com.midafen.novel.R;

public enum ReportCommentType {
    TYPE_AD("101", R.string.mkz_advert),//1广告
    TYPE_SCREEN("102", R.string.mkz_flood_the_screen),//2刷屏
    TYPE_WAR("103", R.string.mkz_war),//3战争
    TYPE_ATTACH("104", R.string.mkz_body_attach),//4人身攻击
    TYPE_SEX("105", R.string.mkz_sex),//5色情
    TYPE_LAW("106", R.string.mkz_break_the_law),//6违法
    TYPE_PRIVACY("107", R.string.mkz_nvasion_of_privacy),//7隐私侵犯
    TYPE_SPOILER("108", R.string.mkz_spoiler),//8剧透
    TYPE_REGULATIONS("109", R.string.mkz_against_regulations);//9违法条规
    /**
     * Codes are three-digit strings, so "1" matches no entry and falls back to the default.
     */
    public final String type;
    public final int text;

    ReportCommentType(String type, int text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Compares codes with TextUtils.equals, so null is allowed; any code that matches no entry
     * returns TYPE_AD, and callers always get a non-null reason.
     */
    public static ReportCommentType getByType(String val) {
        ReportCommentType[] types = ReportCommentType.values();
        for (ReportCommentType type : types) {
            if (TextUtils.equals(val, type.type)) {
                return type;
            }
        }
        return TYPE_AD;
    }

}
