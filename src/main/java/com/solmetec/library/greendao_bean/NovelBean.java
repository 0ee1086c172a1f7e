package com.solmetec.library.greendao_bean;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

/**
 * A novel's basic data as the reader and the download keep it: the detail data with its chapter list.
 */
public class NovelBean extends NovelIntroBean {

    /**
     * The novel's chapter list, as the reader loaded it.
     */
    private List<NovelChapter> novelChapters;

    public List<NovelChapter> getNovelChapters() {
        return novelChapters;
    }

    public void setNovelChapters(List<NovelChapter> novelChapters) {
        this.novelChapters = novelChapters;
    }
}
