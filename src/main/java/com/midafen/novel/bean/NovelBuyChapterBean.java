/*
 * Holds the id of the chapter being bought, kept as a string.
 */
package com.midafen.novel.bean;

/**
 * <p>购买小说章节的数据</p>
 */

public class NovelBuyChapterBean {

    String chapter_id;//章节的id

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }
}
