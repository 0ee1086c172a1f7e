/*
 * Pairs a chapter id with its size, both kept as raw strings.
 */
package com.midafen.google.bean;

/**
 * 章节大小信息
 */
public class ChapterSizeInfo {
    private String chapter_id;
    private String size;

    public String getChapterId() {
        return chapter_id;
    }

    public String getSize() {
        return size;
    }
}
