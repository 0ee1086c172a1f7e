/*
 * Wraps a ready-made comic list and its total count as page data; getDataList ignores curPageEnd
 * and returns the same list on every call.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class AuthorComicResult implements PageData<AuthorComic> {
    private int count;
    private List<AuthorComic> list;

    public AuthorComicResult(List<AuthorComic> list, int count) {
        this.count = count;
        this.list = list;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<AuthorComic> getDataList(int curPageEnd) {
        return list;
    }
}
