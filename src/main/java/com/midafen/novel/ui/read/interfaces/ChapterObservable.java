/*
 * Subject half of an observer pair: add and remove manage ChapterObserver registrations, and each
 * notify method passes a novel id with a chapter list, user novel info or statistics, matching
 * ChapterObserver's three update methods.
 */
package com.midafen.novel.ui.read.interfaces;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

public interface ChapterObservable {

    void add(ChapterObserver observer);

    void remove(ChapterObserver observer);

    void notifyall(String novelId, List<NovelChapter> novelChapters);

    void notifyMyNovelInfo(String novelId, MyNovelInfo novelInfo);

    void notifyStatistics(String novelId, NovelStatisticsBean novelInfo);
}
