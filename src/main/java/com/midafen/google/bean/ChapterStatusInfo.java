/*
 * Holds a chapter's status details as raw strings, exactly as read from JSON, and leaves their
 * meaning to the caller. The is_vip key is mapped onto isVip through the annotation, while the
 * other fields keep their JSON names.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;

public class ChapterStatusInfo {

    private String title;
    private String price;
    private String num;
    //true:表示会员免费 false:表示不免费
    @SerializedName("is_vip")
    private String isVip;
    private String status;
    private String platform;
    private String is_ad;
    private String is_coupon;

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getStatus() {
        return status;
    }

    public String getPlatform() {
        return platform;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public String getIs_coupon() {
        return is_coupon;
    }
}
