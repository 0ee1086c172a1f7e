/*
 * Describes one shelf entry: its identity, its display data, the reading progress, and two flags
 * that are stored as strings. The update flag is read through hasUpdate, which compares text.
 * resetHasUpdate can clear that flag without touching any other field.
 */
package com.midafen.novel.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 书架收藏的小说
 */
public class NovelCollectBean implements Serializable {
    /** 小说id */
    private String story_id;
    /** 小说名 */
    private String title;
    /** 封面 */
    private String cover;
    /** 最新章节序号 */
    private String chapter_number;
    /** 已读到的章节序号 */
    private String read_chapter_number;
    /** 上架状态，0 为下架 */
    private String status;
    /** 是否有更新，1 为有 */
    private String is_update;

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

    public String getChapter_number() {
        return chapter_number;
    }

    public void setChapter_number(String chapter_number) {
        this.chapter_number = chapter_number;
    }

    /**
     * Both chapter numbers are strings, so comparing progress needs numeric parsing: as text, "10"
     * sorts before "9".
     */
    public String getRead_chapter_number() {
        return read_chapter_number;
    }

    public void setRead_chapter_number(String read_chapter_number) {
        this.read_chapter_number = read_chapter_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean hasUpdate() {
        // TextUtils.equals treats null as unequal to "1", so a missing flag means no update. Any
        // other value, such as "2", also reads as false.
        return TextUtils.equals(is_update, "1");
    }

    /**
     * Clears the flag locally only, so hasUpdate turns false.
     */
    public void resetHasUpdate() {
        is_update = "0";
    }
}
