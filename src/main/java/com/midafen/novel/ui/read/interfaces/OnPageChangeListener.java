/*
 * Listener for reading progress: chapter switches, the start and end of chapter loading, the
 * finished chapter list, page count changes and page changes, each reported with an index, count
 * or list.
 */
package com.midafen.novel.ui.read.interfaces;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

public interface OnPageChangeListener {
    /**
     * 作用：章节切换的时候进行回调
     *
     * @param pos: 当前章节的pos。
     */
    void onChapterChange(int pos);

    /**
     * 作用：请求加载章节内容
     *
     */
    void onChapterLoading();

    void onChapterFinishLoading();

    /**
     * 作用：返回目录
     *
     * @param novelChapters: 目录
     */
    void onCategoryFinish(List<NovelChapter> novelChapters);

    /**
     * 作用：章节页码数量改变之后的回调。
     *
     * @param count:页码数量
     */
    void onPageCountChange(int count) ;

    void onPageChange(int pos);
}
