/*
 * Serializable data holder for a book of comics, holding its author, cover, text, counters and
 * status. Most fields are read-only here. Only the comment, comic and collection counts and the
 * status have setters, which lets callers adjust those values on an existing object.
 */
package com.midafen.xmtj.book.bean;

import java.io.Serializable;

public class BookBean implements Serializable {

    private String author_id;
    private String author_title;
    private int comic_count;
    private String book_id;
    private String title;
    private String feature;
    private String cover;
    /**
     * Starts as an empty string instead of null, and no method in this class changes it.
     */
    private String reason = "";
    private int status;
    private String intro;
    private int comment_count;
    private String update_time; //漫画单最近更新时间
    private String style;
    private int collection_count;


    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setComic_count(int comic_count) {
        this.comic_count = comic_count;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public int getComic_count() {
        return comic_count;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getTitle() {
        return title;
    }

    public String getFeature() {
        return feature;
    }

    public String getCover() {
        return cover;
    }

    public int getStatus() {
        return status;
    }

    public String getIntro() {
        return intro;
    }

    public String getStyle() {
        return style;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getReason() {
        return reason;
    }
}
