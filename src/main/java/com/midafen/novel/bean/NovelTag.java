/*
 * A tag as two strings, id and title, with plain accessors. The id is text, so compare it with
 * equals, not ==.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说标签
 */
public class NovelTag implements Serializable {
    /** 标签id */
    private String id;
    /** 标签名 */
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
