/*
 * Holds another user's profile as received, with every value kept as text. Boolean flags for vip,
 * identify, fans, follow and author are true only when the text is exactly "1", and their boolean
 * setters write "1" or "0" back. Counts are parsed to int with 0 as the default and are written
 * back as decimal text. The birthday text is treated as seconds and can be read raw or converted
 * to milliseconds.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 个人信息
 */
public class OtherUserInfo {
    private String username;
    private String nickname;
    private String avatar;
    private String sex;
    private String citycode;
    private String cityname;
    private String birthday;
    private String is_vip;
    private String identify;
    private String attentions_count;
    private String fans_count;
    private String is_fans;
    private String is_follow;
    private String comic_count;
    private String is_author;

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

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * A null or non-numeric birthday makes Long.parseLong throw NumberFormatException, which gives
     * 0. "86400" gives 86400 * 1000 = 86400000.
     */
    public long getBirthdayTimeInMillions() {
        long timeInSeconds = 0;
        try {
            timeInSeconds = Long.parseLong(birthday);
        } catch (NumberFormatException e) {
            timeInSeconds = 0;
        }
        return timeInSeconds * 1000;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    /**
     * Any value other than "1", including null or "true", reads as false; the same rule holds for
     * the other flag getters.
     */
    public boolean isVip() {
        return TextUtils.equals(is_vip, "1");
    }

    public void setIsVip(boolean isVip) {
        if (isVip) {
            is_vip = "1";
        } else {
            is_vip = "0";
        }
    }

    public boolean isIdentifyUser() {
        return TextUtils.equals(identify, "1");
    }

    /**
     * Takes raw text, unlike the boolean setters; only "1" makes isIdentifyUser true.
     */
    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getAttentionsCount() {
        return MkzDataParseUtils.parseInt(attentions_count, 0);
    }

    /**
     * Stores the count as decimal text, e.g. 12 becomes "12", which is the form the getter parses.
     */
    public void setAttentionsCount(int count) {
        this.attentions_count = String.valueOf(count);
    }

    public int getFansCount() {
        return MkzDataParseUtils.parseInt(fans_count, 0);
    }

    public void setFansCount(int count) {
        this.fans_count = String.valueOf(count);
    }

    public boolean isFans() {
        return TextUtils.equals(is_fans, "1");
    }

    public void setIsFans(boolean isFans) {
        if (isFans) {
            is_fans = "1";
        } else {
            is_fans = "0";
        }
    }

    public boolean isFollow() {
        return TextUtils.equals(is_follow, "1");
    }

    public void setIsFollow(boolean isFollow) {
        if (isFollow) {
            is_follow = "1";
        } else {
            is_follow = "0";
        }
    }

    /**
     * A null or empty comic_count gives 0 without calling the parser.
     */
    public int getComicCount() {
        return TextUtils.isEmpty(comic_count) ? 0 : MkzDataParseUtils.parseInt(comic_count, 0);
    }

    public void setComicCount(int count) {
        this.comic_count = String.valueOf(count);
    }

    public boolean isAuthor() {
        return TextUtils.equals(is_author, "1");
    }

    public void setIsAuthor(boolean isAuthor) {
        if (isAuthor) {
            is_author = "1";
        } else {
            is_author = "0";
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
