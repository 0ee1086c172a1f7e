/*
 * Carries the text of one chapter in a single string, with a plain getter and setter.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说章节正文
 */
public class NovelChapterContent implements Serializable {
    /** 正文 */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
