/*
 * Read-only invite record holding the invitee's nickname, status, reward type and amount, and last
 * update time, all returned as stored.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 邀请记录：status -1 取消、0 等待支付、1 成功；奖励类型 1/2/3
 */
public class InviteRecordBean implements Serializable {
    private String usernick;
    /**
     * An absent status reads as 0, which the class comment maps to waiting for payment.
     */
    private int status;
    private int invited_reward_type;
    private int invited_reward_num;
    private long update_time;

    public String getUsernick() {
        return usernick;
    }

    public int getStatus() {
        return status;
    }

    public int getInvited_reward_type() {
        return invited_reward_type;
    }

    public int getInvited_reward_num() {
        return invited_reward_num;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
