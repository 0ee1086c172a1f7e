/*
 * Serializable pair of a read card's title and its end time; the end time is a raw long that
 * nothing here converts or checks.
 */
package com.midafen.google.bean;

import java.io.Serializable;

public class LimitUseBean implements Serializable {

    private String title;
    private long read_card_end_time;

    public long getRead_card_end_time() {
        return read_card_end_time;
    }

    public void setRead_card_end_time(long read_card_end_time) {
        this.read_card_end_time = read_card_end_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
