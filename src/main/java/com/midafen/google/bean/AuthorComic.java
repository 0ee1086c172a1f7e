/*
 * Holds one comic in an author's comic list, with fields named after the JSON keys. Score and read
 * count are kept as strings and turned into numbers only when they are read.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

public class AuthorComic {
    private String comic_id;
    private String title;
    private String cover;
    private String theme_id;
    private String chapter_num;
    private String score;
    private String frequency;
    private String feature;
    private String read_count;

    public String getComicId() {
        return comic_id;
    }

    public void setComicId(String comic_id) {
        this.comic_id = comic_id;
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

    public String getThemeId() {
        return theme_id;
    }

    public void setThemeId(String theme_id) {
        this.theme_id = theme_id;
    }

    /**
     * Parses the stored string with 0 as the fallback value, so a missing or non-numeric score
     * reads as 0f; setScore(4.5f) stores "4.5", which reads back as 4.5f.
     */
    public float getScore() {
        return MkzDataParseUtils.parseFloat(score, 0f);
    }

    public void setScore(float score) {
        this.score = String.valueOf(score);
    }

    public String getChapterNum() {
        return chapter_num;
    }

    public void setChapterNum(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Uses the same string round trip as the score: setReadCount(12) stores "12", and an absent
     * value reads as 0.
     */
    public int getReadCount() {
        return MkzDataParseUtils.parseInt(read_count,0);
    }

    public void setReadCount(int read_count) {
        this.read_count = String.valueOf(read_count);
    }
}
