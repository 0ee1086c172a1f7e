/*
 * Records one reading-history entry with every value stored as text; the three constructors differ
 * only in whether they fill read_time and status.
 */
package com.midafen.google.bean;

public class HistoryComicBean {
    private String page_id;
    private String chapter_id;
    private String comic_id;
    private String read_time;
    private String status;
    private String comic_title;
    private String chapter_title;
    private String author_title;
    private String comic_cover;
    private String is_update;
    private String feature;
    private String latest_chapter_title;
    private String latest_chapter_id;

    /**
     * read_time and status are turned into decimal text, e.g. read_time 12345 becomes "12345" and
     * status 1 becomes "1".
     */
    public HistoryComicBean(String comic_id, String chapter_id, String page_id, long read_time, int status) {
        this.comic_id = comic_id;
        this.chapter_id = chapter_id;
        // String.valueOf with a String argument picks the Object overload, so a null page_id is
        // stored as the text "null".
        this.page_id = String.valueOf(page_id);
        this.read_time = String.valueOf(read_time);
        this.status = String.valueOf(status);
    }

    /**
     * Leaves read_time and status null.
     */
    public HistoryComicBean(String comic_id, String chapter_id, String page_id) {
        this.comic_id = comic_id;
        this.chapter_id = chapter_id;
        this.page_id = String.valueOf(page_id);
    }

    /**
     * Delegates with status 1.
     */
    public HistoryComicBean(String comic_id, String chapter_id, String page_id, long read_time) {
        this(comic_id, chapter_id, page_id, read_time, 1);
    }
}
