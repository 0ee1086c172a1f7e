/*
 * Receives per-novel updates from a ChapterObservable, namely the chapter list, the user's novel
 * info and the statistics, each tagged with the id of its novel.
 */
package com.midafen.novel.ui.read.interfaces;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

public interface ChapterObserver {
    void updateChapter(String novelId, List<NovelChapter> NovelChapters);
    void updateMyNovelInfo(String novelId, MyNovelInfo novelInfo) ;
    void updateStatistics(String novelId, NovelStatisticsBean statistics) ;
}
