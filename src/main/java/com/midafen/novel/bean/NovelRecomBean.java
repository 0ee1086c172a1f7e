/*
 * Page of recommended novels. It has only getters, for the list and the count.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class NovelRecomBean implements PageData<NovelListBean> {
    /**列表*/
    private List<NovelListBean> list;

    private int count;

    public List<NovelListBean> getList() {
        return list;
    }


    @Override
    public int getCount() {
        return count;
    }

    /**
     * The index is ignored, and the same list is returned every time.
     */
    @Override
    public List<NovelListBean> getDataList(int index) {
        return list;
    }
}
