/*
 * Carries only the visitor award status, which is 0 when the field is absent.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 游客领取 VIP 奖励的状态
 */
public class VisitorAwardInfo implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
