/*
 * Holds the six fields of HistoryBean without look_time, each with a getter and setter and only
 * the default constructor, so every field starts null or 0 and has to be set one by one before the
 * record is sent.
 */
package com.solmetec.library.base.bean;

/**
 * One local reading record sent to the server's history merge call (as JSON).
 */
public class HistoryMergeBean {

    private String object_id;
    private String type;
    private String chapter_id;
    private String page_id;
    /**
     * A long that defaults to 0, so a record whose read time is never set goes out with 0.
     */
    private long read_time;
    private String status;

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
}
