/*
 * Holds one recommended novel as three strings (id, title and cover) with plain accessors. It is
 * the item type of NovelRelatedResult's list.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 阅读结束页的相关推荐小说
 */
public class NovelRelatedRecomBean implements Serializable {
    /** 小说id */
    private String story_id;
    /** 小说名 */
    private String title;
    /** 封面 */
    private String cover;

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
