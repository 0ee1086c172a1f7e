/*
 * Holds a purchased comic's summary. The chapter count is parsed to int, giving 0 when it is
 * missing or not numeric, and the auto-buy flag is kept as a string.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 漫画购买信息
 */
public class BuyComic {
    private String comic_id;
    private String cover;
    private String title;
    private String chapter_count;
    private String auto_status;
    private String chapter_id;
    private String chapter_title;
    private String author_title;

    public String getComicId() {
        return comic_id;
    }

    public String getChapterId() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUpdateChapterTitle() {
        return chapter_title;
    }

    public int getBuyChapterCount() {
        return MkzDataParseUtils.parseInt(chapter_count, 0);
    }

    public boolean isAutoBuy() {
        return "1".equals(auto_status);
    }

    /**
     * Writes "1" or "0", so isAutoBuy, which accepts only "1", reads the same value back.
     */
    public void setAutoBuy(boolean autoBuy) {
        if (autoBuy) {
            auto_status = "1";
        } else {
            auto_status = "0";
        }
    }
}
