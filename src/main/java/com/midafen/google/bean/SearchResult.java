/*
 * Holds one page of search results plus a recommendation list, and picks which one a pager shows:
 * page 1 falls back to the recommendations when no results came back.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * 搜索结果
 */

public class SearchResult implements PageData<ComicBean> {
    private int count;
    private List<ComicBean> latest;
    private List<ComicBean> list;

    /**
     * 搜索推荐列表
     *
     * @return [comic]
     */
    public List<ComicBean> getRecommendList() {
        return latest;
    }

    public void setList(List<ComicBean> latest) {
        this.list = latest;
    }

    /**
     * 搜索结果列表
     *
     * @return [comic]
     */
    public List<ComicBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<ComicBean> getDataList(int page) {
        // Example: page 1 with a null or empty list returns latest; page 2 returns list even if it
        // is empty, so recommendations appear on the first page only.
        if (page == 1 && CollectionUtils.isEmpty(list)) {
            return latest;
        } else {
            return list;
        }
    }
}
