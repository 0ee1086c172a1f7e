/*
 * Mutable holder of one record, with a getter and setter for every field and two constructors.
 * HistoryMergeBean has the same fields except look_time.
 */
package com.solmetec.library.base.bean;

/**
 * One reading-history record of the server (comic or novel): the object, the chapter and page
 * last read and when.
 */
public class HistoryBean {

    private String object_id;
    private String type;
    private String chapter_id;
    private String page_id;
    /**
     * A long with no unit fixed in this class; like look_time below it defaults to 0 when never
     * set.
     */
    private long read_time;
    private String status;
    private long look_time;

    public HistoryBean() {
    }

    /**
     * Fills only the object, chapter and page ids; type and status stay null and both times stay 0
     * until their setters run.
     */
    public HistoryBean(String object_id, String chapter_id, String page_id) {
        this.object_id = object_id;
        this.chapter_id = chapter_id;
        this.page_id = page_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public long getRead_time() {
        return read_time;
    }

    public void setRead_time(long read_time) {
        this.read_time = read_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLook_time() {
        return look_time;
    }

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }
}
