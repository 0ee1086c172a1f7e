/*
 * Describes one user in a follow list: identity, profile data and several yes/no flags. Each flag
 * is stored as the string "1" or "0"; its setter writes exactly those values and its getter
 * returns true only for "1", so null or any other value reads as false. Counts and the birthday
 * are also strings, parsed when read.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 关注着信息
 */

public class UserFollower {
    private String uid;
    private String username;
    private String avatar;
    /** 用户性别*/
    private String sex;
    /** 用户生日 */
    private String birthday;
    /** vip用户:1表示该用户是vip用户 0表示非vip用户*/
    private String is_vip;
    private String city_name;
    private String is_fans;

    /** 关注人数*/
    private String fans_count;
    /** 特邀作者： 1表示是，0表示否*/
    private String identify;
    /** 是否关注： 1表示是，0表示否*/
    private String is_follow;



    public boolean isIdentity() {
        // TextUtils.equals is null-safe, so an unset identify gives false rather than a
        // NullPointerException.
        return TextUtils.equals(identify, "1");
    }

    public void setIsIdentity(boolean isIdentity) {
        if (isIdentity) {
            this.identify = "1";
        } else {
            this.identify = "0";
        }
    }

    public String getCityname() {
        return city_name;
    }

    public void setCityname(String cityname) {
        this.city_name = cityname;
    }

    public int getFansCount() {
        // fans_count has no setter; it is only parsed here, with 0 as the fallback passed to
        // MkzDataParseUtils.
        return MkzDataParseUtils.parseInt(fans_count, 0);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIsVip(boolean isVip) {
        if (isVip) {
            this.is_vip = "1";
        } else {
            this.is_vip = "0";
        }
    }

    public boolean isVip() {
        return TextUtils.equals(is_vip, "1"); // 0 非vip用户, 1 vip用户
    }

    /** 生日时间毫秒值*/
    public long getBirthdayTimeInMillions() {
        // Birthday is stored as seconds. A null or non-numeric value makes Long.parseLong throw
        // NumberFormatException, which is swallowed, so the result is 0. Example: "1500" gives
        // 1500000.
        long result = 0;
        try {
            result = Long.parseLong(birthday);
        } catch (NumberFormatException e) {
            //ignore
        }
        return result*1000;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIsFollow(boolean isFollow) {
        if (isFollow) {
            this.is_follow = "1";
        } else {
            this.is_follow = "0";
        }
    }

    public boolean isFollow() {
        return TextUtils.equals(is_follow, "1");
    }
}
