/*
 * Serializable data item for a displayed message. It carries avatar, uid, VIP flag, content and
 * colour type, plus the page it belongs to and a view length.
 */
package com.solmetec.library.base;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 展示元素.
 */

public class BaseTalkInfo implements Serializable {

    protected String avatar;
    protected String uid;
    protected String is_vip;
    protected String content;
    protected String color_type;
    private Bitmap bitmap;
    public String pageId;//所在漫画的页码
    public int viewLenth;//this view's length

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only the exact string "1" counts as VIP; null or any other value gives false.
     */
    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getBitMap() {
        return bitmap;
    }

    public String getColor_type() {
        return color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }
}
