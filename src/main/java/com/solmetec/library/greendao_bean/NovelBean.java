package com.solmetec.library.greendao_bean;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.io.Serializable;
import java.util.List;

/**
 * A novel's basic data as the reader and the download keep it.
 */
public class NovelBean implements Serializable {

    private String story_id;
    private String author_id;
    private String title;
    private String cover;
    private String cover_lateral;
    private String theme_id;
    private String notice;
    private String frequency;
    private String finish;
    private String status;
    /**
     * The novel's chapter list, as the reader loaded it.
     */
    private List<NovelChapter> novelChapters;

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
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

    public String getCover_lateral() {
        return cover_lateral;
    }

    public void setCover_lateral(String cover_lateral) {
        this.cover_lateral = cover_lateral;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<NovelChapter> getNovelChapters() {
        return novelChapters;
    }

    public void setNovelChapters(List<NovelChapter> novelChapters) {
        this.novelChapters = novelChapters;
    }
}
