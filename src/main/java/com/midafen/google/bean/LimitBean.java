/*
 * Serializable read-card record with an id, title, description, three long time values and an int
 * validity type. Getter/setter pairs are named after the snake-case fields and apply no conversion
 * or defaults.
 */
package com.midafen.google.bean;

import java.io.Serializable;

public class LimitBean implements Serializable {

    private String about;
    private String read_card_id;
    private String title;
    private long use_validity;
    private long cou_validity_time;
    private long create_time;
    /**
     * Kept as a raw int; nothing here interprets its values or links it to the time fields.
     */
    private int use_validity_type;

    public String getRead_card_id() {
        return read_card_id;
    }

    public void setRead_card_id(String read_card_id) {
        this.read_card_id = read_card_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCou_validity_time() {
        return cou_validity_time;
    }

    public void setCou_validity_time(long cou_validity_time) {
        this.cou_validity_time = cou_validity_time;
    }


    public long getUse_validity() {
        return use_validity;
    }

    public void setUse_validity(long use_validity) {
        this.use_validity = use_validity;
    }

    public int getUse_validity_type() {
        return use_validity_type;
    }

    public void setUse_validity_type(int use_validity_type) {
        this.use_validity_type = use_validity_type;
    }
}
