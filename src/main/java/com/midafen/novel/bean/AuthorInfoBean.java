/*
 * Serializable holder for an author's title, comic_count and avatar, all kept as strings.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * <p>作者信息</p>
 */

public class AuthorInfoBean implements Serializable{

    /** 称号*/
    private String title;
    /** 在线连载*/
    private String comic_count;
    /** 头像*/
    private String avatar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The count is held as text, as the server sends it, so callers parse it themselves.
     */
    public String getComic_count() {
        return comic_count;
    }

    public void setComic_count(String comic_count) {
        this.comic_count = comic_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
