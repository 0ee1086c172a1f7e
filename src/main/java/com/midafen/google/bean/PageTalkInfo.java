/*
 * Carries a page id and that page's talk count, both as unparsed text.
 */
package com.midafen.google.bean;

/**
 * 页底悬浮吐槽详情
 */
public class PageTalkInfo {
    String page_id;
    /**
     * 该页最新吐槽数
     */
    String talk_count;

    public String getPageId() {
        return page_id;
    }

    public String getTalkCount() {
        return talk_count;
    }
}
