/*
 * Read-only sign-in state whose ints default to 0 when absent, which reads as not signed today and
 * no streak.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 签到状态：status 为 1 时今日已签到，continuity_count 为连续签到天数
 */
public class SignBean implements Serializable {
    private int status;
    private int continuity_count;

    public int getStatus() {
        return status;
    }

    public int getContinuity_count() {
        return continuity_count;
    }
}
