/*
 * Holds the data behind the red-dot display described below: a row id, the id of the work that was
 * read, its chapter id and a timestamp, with accessors and no other logic.
 */
package com.solmetec.library.greendao_bean;

/**
 * 阅读历史 -- 主题红点显示数据
 */
public class ReadRecordForRedDotShow {
    private Long id;
    //阅读的作品id
    private String comicID;
    //阅读的作品的章节id
    private String ChapterID;
    //阅读时刻的时间戳
    private long startTime;


    /**
     * Parameter order matches field order: row id, work id, chapter id, timestamp.
     */
    public ReadRecordForRedDotShow(Long id, String comicID, String ChapterID, long startTime) {
        this.id = id;
        this.comicID = comicID;
        this.ChapterID = ChapterID;
        this.startTime = startTime;
    }

    public ReadRecordForRedDotShow() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;

    }

    public String getComicID() {
        return comicID;
    }

    public void setComicID(String comicID) {
        this.comicID = comicID;
    }

    public String getChapterID() {
        return ChapterID;
    }

    public void setChapterID(String ChapterID) {
        this.ChapterID = ChapterID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
