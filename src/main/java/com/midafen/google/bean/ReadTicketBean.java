/*
 * Read-only voucher record with the comic title, validity amount and kind, and creation and expiry
 * times.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 阅读券（代金券），use_validity_type 1 为天数、2 为次数
 */
public class ReadTicketBean implements Serializable {
    private String comic_title;
    /**
     * Read together with use_validity_type; for example, 3 with type 1 means three days, and with
     * type 2 three uses.
     */
    private int use_validity;
    private int use_validity_type;
    private long create_time;
    private long cou_validity_time;

    public String getComic_title() {
        return comic_title;
    }

    public int getUse_validity() {
        return use_validity;
    }

    public int getUse_validity_type() {
        return use_validity_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getCou_validity_time() {
        return cou_validity_time;
    }
}
