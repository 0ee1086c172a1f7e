/*
 * Callbacks that a chapter loader reports to while loading the current, previous and next
 * chapters. They cover page results, with unlock info and load direction in scroll mode,
 * cancellations and failures by chapter index, and skips to adjacent chapters. hasCached is the
 * only method that returns a value: the implementer answers whether a chapter is already cached.
 */
package com.midafen.novel.ui.read.interfaces;

import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.ui.read.page.PageLoader;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

public interface ChapterLoadCallBack {
    void loadCurrentChapter(NovelChapter chapter);
    //加载文本后
    void loadCurrentPage(NovelChapter chapter, NovelPage page);
    //加载文本后，滚动模式下的回调
    void loadCurrentScrollModelPage(NovelChapter chapter, NovelPage page, NovelReadCheckBean pageChapterUnlockInfo, PageLoader.LoadDirection loadDirection);

    void loadPreChapter(NovelChapter chapter);
    void loadNextChapter(NovelChapter chapter);
    //取消加载时回调
    void cancelLoadNext(int chapterIndex);
    void cancelLoadPre(int chapterIndex);
    //错误时回调
    void loadFailed(int chapterIndex);
    //跳转上一章或者下一章
    void skipPreChapter(NovelChapter chapter);
    void skipNextChapter(NovelChapter chapter);
    //是否已缓存
    boolean hasCached(NovelChapter chapter);
}
