/*
 * Read-only pair of share texts, title and small_title; each is null when absent.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 邀请好友的分享标题和副标题
 */
public class InviteShareInfo implements Serializable {
    private String title;
    private String small_title;

    public String getTitle() {
        return title;
    }

    public String getSmall_title() {
        return small_title;
    }
}
