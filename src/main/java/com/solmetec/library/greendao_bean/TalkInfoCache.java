/*
 * Local record of one page talk entry: owner uid, comic and page ids, text, author display fields
 * and creation time. Every field has a plain getter and setter, and nothing is derived.
 */
package com.solmetec.library.greendao_bean;

import java.io.Serializable;

/**
 * A danmaku (page talk) entry kept locally for one comic page.
 */
public class TalkInfoCache implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can be null until it is set.
     */
    private Long id;
    private String uid;
    private String comicId;
    private String pageId;
    private String content;
    /**
     * is_vip and color_type are Strings with snake_case names, unlike the camelCase fields around
     * them, and this class sets no format for their values.
     */
    private String is_vip;
    private String avatar;
    private String color_type;
    /**
     * A long that stays 0 until setCreateTime runs.
     */
    private long createTime;

    public TalkInfoCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComicId() {
        return this.comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_vip() {
        return this.is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getColor_type() {
        return this.color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
