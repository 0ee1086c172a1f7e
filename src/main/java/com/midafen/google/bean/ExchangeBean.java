/*
 * Read-only record of one exchange code with its title, key, status and validity window; status is
 * kept as a String.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 我的兑换码
 */
public class ExchangeBean implements Serializable {
    private String title;
    private String cdkey;
    private String status;
    /**
     * start_time and end_time bound the validity window and are returned as stored.
     */
    private long start_time;
    private long end_time;

    public String getTitle() {
        return title;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getStatus() {
        return status;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
