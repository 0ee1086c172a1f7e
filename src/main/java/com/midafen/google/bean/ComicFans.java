/*
 * Holds one fan entry of a comic. Activity and rank are parsed to int, with 0 as the fallback, and
 * the follow and fan flags count as true only for "1".
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

public class ComicFans {

    private String uid;
    private String username;
    private String avatar;
    private String active;
    private String rank;
    private String is_follow;
    private String is_fans;

    public String getUid() {
        return uid;
    }

    /**
     * The score comes from the active field and is 0 when that field is missing or not numeric.
     */
    public int getScore() {
        return MkzDataParseUtils.parseInt(active, 0);
    }

    public int getRank() {
        return MkzDataParseUtils.parseInt(rank, 0);
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFollow() {
        return "1".equals(is_follow);
    }

    /**
     * Writes "1" or "0", so isFollow reads the new state back.
     */
    public void setFollow(boolean followed) {
        this.is_follow = followed ? "1" : "0";
    }

    public boolean isFans() {
        return "1".equals(is_fans);
    }
}
