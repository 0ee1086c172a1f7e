/*
 * Exposes four fields through getters only, and nothing in the class sets them. The chapter number
 * is kept as a string, so callers must parse it themselves.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说章节信息（章节名、序号、作者的话）
 */
public class NovelChapterInfo implements Serializable {
    /** 章节id */
    private String chapter_id;
    /** 章节名 */
    private String title;
    /** 章节序号 */
    private String num;
    /** 作者的话 */
    private String about;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getAbout() {
        return about;
    }
}
