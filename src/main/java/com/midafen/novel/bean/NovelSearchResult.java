/*
 * Search result page holding a total count, the matched list and a fallback list of latest novels,
 * read through the PageData interface.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * 小说搜索结果数据
 */

public class NovelSearchResult implements PageData<NovelSearchBean> {

    /**
     * count : 1
     * list : [NovelSearchBean]
     */
    private int count;
    private List<NovelSearchBean> latest;
    private List<NovelSearchBean> list;

    public List<NovelSearchBean> getRecommendList() {
        return latest;
    }

    public void setList(List<NovelSearchBean> list) {
        this.latest = list;
    }

    public List<NovelSearchBean> getList() {
        return list;
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<NovelSearchBean> getDataList(int page) {
        // A first page whose match list is null or empty returns latest, so a search with no hits
        // shows those instead; any other page returns list as it is.
        return (page == 1 && CollectionUtils.isEmpty(list)) ? latest : list;
    }
}
