/*
 * Snapshots a ComicBean's id, author name and title into a suggestion entry at construction, so
 * later changes to the bean do not reach it.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;

/**
 * 搜索词
 */

public class SearchSuggest {
    private String comic_id;
    private String author_title;
    private String title;

    public SearchSuggest(ComicBean bean) {
        this.comic_id = bean.getComicId();
        this.author_title = bean.getAuthorName();
        this.title = bean.getComicName();
    }

    public String getComicId() {
        return comic_id;
    }

    public String getAuthorName() {
        return author_title;
    }

    public String getComicName() {
        return title;
    }
}
