/*
 * Carries one reading-page advert. It holds targeting data (per-platform version strings, gender,
 * vip flag, city code, uid), the creative (title, subtitle, type, advertiser, image URL, link), a
 * weight, and start and end times. Every value is kept as received, mostly as strings, with no
 * parsing or validation. Several fields, such as record_id, title, coords and weight, have no
 * setter, so nothing in this class assigns them.
 */
package com.solmetec.library.base.bean;

import java.io.Serializable;

public class ReadAdvert implements Serializable{
    private String record_id;
    private String coords;
    private String google_version; //google版本
    private String android_version;
    private String iphone_version;
    private String android_pad_version;
    private String ipad_version;
    private String gender;
    private String vip;
    private String title; //创意广告标题
    private String sub_title; //创意广告副标题
    private String type; //创意广告类型
    private String advertiser;//广告商
    /**
     * The only protected field, so subclasses and classes in this package can assign the image
     * address directly.
     */
    protected String image;//图片地址
    /**
     * citycode and uid start as empty strings rather than null, so their getters return "" until
     * something assigns them.
     */
    private String citycode="";
    private String uid="";
    /**
     * Stays 0 unless assigned from outside, since this class has no setter for it.
     */
    private int weight;
    private String link;
    private String read_type;
    /**
     * Start and end times stay unparsed strings; callers must convert them before comparing.
     */
    private String start_time; //开始时间
    private String end_time; //结束时间

    public String getGoogle_version() {
        return google_version;
    }

    public void setGoogle_version(String google_version) {
        this.google_version = google_version;
    }

    public int getWeight() {
        return weight;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRead_type(String red_type) {
        this.read_type = red_type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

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

    public String getTitle() {
        return title;
    }

    /**
     * Exposes sub_title under a camel-case name, unlike the underscore-style getters around it.
     */
    public String getSubTitle() {
        return sub_title;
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

    public String getAndroid_version() {
        return android_version;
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

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCoords() {
        return coords;
    }
}
