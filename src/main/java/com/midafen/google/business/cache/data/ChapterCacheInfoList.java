/*
 * Wraps a list of chapter cache rows in a Serializable holder; the constructor stores the given
 * list itself without copying it.
 */
package com.midafen.google.business.cache.data;

import com.solmetec.library.greendao_bean.ChapterCacheInfo;

import java.io.Serializable;
import java.util.List;

public class ChapterCacheInfoList implements Serializable {

    List<ChapterCacheInfo> chapterList;

    public ChapterCacheInfoList(List<ChapterCacheInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public List<ChapterCacheInfo> getChapterList() {
        return chapterList;
    }
}
