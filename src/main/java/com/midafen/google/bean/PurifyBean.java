/*
 * Serializable record of a purify entitlement with an id, title, description and time fields.
 * isExpire and isAvailable derive its state from purify_time and the id.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PurifyBean implements Serializable {
    private String purify_id;
    private String title;
    private long create_time;
    private long purify_time;
    private int purify_time_type;
    private long cou_validity_time;
    private String about;

    public String getPurify_id() {
        return purify_id;
    }

    public void setPurify_id(String purify_id) {
        this.purify_id = purify_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getPurify_time() {
        return purify_time;
    }

    public void setPurify_time(long purify_time) {
        this.purify_time = purify_time;
    }

    public int getPurify_time_type() {
        return purify_time_type;
    }

    public void setPurify_time_type(int purify_time_type) {
        this.purify_time_type = purify_time_type;
    }

    public long getCou_validity_time() {
        return cou_validity_time;
    }

    public void setCou_validity_time(long cou_validity_time) {
        this.cou_validity_time = cou_validity_time;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Treats purify_time as seconds and compares it with the current time in milliseconds. A
     * purify_time of 1000 expires at 1,000,000 ms, the boundary itself counts as expired, and 0 is
     * always expired.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() >= getPurify_time() * 1000;
    }

    /**
     * The checks run in order: a non-empty id, the id parsed as an int above 0, then not expired.
     * "0" fails, "5" with a future purify_time passes, and a non-numeric id such as "a" throws
     * NumberFormatException rather than returning false.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(getPurify_id()) && Integer.parseInt(getPurify_id()) > 0 && !isExpire();
    }
}
