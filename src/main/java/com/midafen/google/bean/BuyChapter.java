/*
 * Holds the id of a chapter returned after a purchase.
 */
package com.midafen.google.bean;

/**
 * 购买成功后的章节信息类
 */
public class BuyChapter {
    private String chapter_id;

    public String getChapterId() {
        return chapter_id;
    }
}
