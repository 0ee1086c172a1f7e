package com.solmetec.library.base.bean;

/**
 * A promotion notice shown as a dialog at start inside its time window: an image (content) and a
 * link opened on tap.
 */
public class PromotionNotice {

    private String content;
    private String link;
    private String start_time;
    private String end_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
