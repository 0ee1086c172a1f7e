/*
 * Page of ranking entries whose total is treated as unknown.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class NovelRankBeanNoCountResult implements PageData<NovelRankBean> {
    private int count;
    private List<NovelRankBean> list;

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Always reports Integer.MAX_VALUE, whatever setCount stored, so the count never marks a last
     * page.
     */
    @Override
    public int getCount() {
        //总数未知，不限制分页
        return Integer.MAX_VALUE;
    }

    /**
     * Ignores the page index and returns the stored list.
     */
    @Override
    public List<NovelRankBean> getDataList(int pageindex) {
        return list;
    }

    public List<NovelRankBean> getDataList() {
        return list;
    }

    public void setDataList(List<NovelRankBean> list) {
        this.list = list;
    }
}
