/*
 * Pairs a comic's detail with its chapter status in a serializable holder with public fields.
 */
package com.midafen.google.bean;

import java.io.Serializable;

public class ComicHistoryBean implements Serializable {
    public ComicDetail comicDetail;
    public ChapterStatusInfo chapterStatusInfo;

    public ComicHistoryBean(ComicDetail comicDetail, ChapterStatusInfo chapterStatusInfo) {
        this.comicDetail = comicDetail;
        this.chapterStatusInfo = chapterStatusInfo;
    }
}
