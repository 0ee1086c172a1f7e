/*
 * Adapts the list and its count to PageData. getDataList ignores its index, so every page index
 * returns the same list.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

/**
 * 相关推荐小说列表
 */
public class NovelRelatedResult implements PageData<NovelRelatedRecomBean> {
    /** 列表 */
    private List<NovelRelatedRecomBean> list;

    private int count;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<NovelRelatedRecomBean> getDataList(int index) {
        return list;
    }
}
