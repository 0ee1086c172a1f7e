/*
 * Describes one reading-page advertisement: its ID, title, advertiser, image and link, plus
 * targeting fields for city, user, VIP type, gender, reading type, per-platform version strings
 * and a start and end time. The fields are protected and exposed through getters, but only some
 * have setters. So record_id, title, image, citycode and uid can be assigned only within this
 * package, by subclasses, or by reflection.
 */
package com.midafen.google.bean.ad;

import java.io.Serializable;

/**
 * 阅读广告
 */
public class ReadAdvert implements Serializable {
    protected String record_id;// 广告id
    protected String title;// 名称
    protected String advertiser;// 广告主
    protected String type;// 类型
    protected String image;// 图片广告-图片url 文字广告-空
    protected String link;
    /**
     * citycode and uid start as empty strings, so unless something assigns null, their getters
     * return "" rather than null.
     */
    protected String citycode = ""; // 城市
    protected String uid = "";
    protected String vip;// 用户类型
    protected String google_version;
    protected String iphone_version;
    protected String android_pad_version;
    protected String ipad_version;
    protected String gender;// 阅读性别
    protected String read_type;// 阅读类型
    protected String start_time;
    protected String end_time;
    protected String android_version;

    public void setLink(String link) {
        this.link = link;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRead_type(String read_type) {
        this.read_type = read_type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * start_time and end_time are kept as strings; nothing in this class parses or compares them,
     * so any time-window check is left to the caller.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * 获取名称
     */
    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public String getGender() {
        return gender;
    }

    public String getRead_type() {
        return read_type;
    }

    /**
     * 返回google_version字段
     */
    public String getAndroid_version() {
        return google_version;
    }

    public String getIphone_version() {
        return iphone_version;
    }

    public String getAndroid_pad_version() {
        return android_pad_version;
    }

    public String getIpad_version() {
        return ipad_version;
    }

    /**
     * 开始时间
     */
    public String getStart_time() {
        return start_time;
    }

    /**
     * 结束时间
     */
    public String getEnd_time() {
        return end_time;
    }

}
