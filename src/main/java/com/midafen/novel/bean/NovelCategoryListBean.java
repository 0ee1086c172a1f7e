/*
 * Page of category results. It holds a server total and one list of novels.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class NovelCategoryListBean implements PageData<NovelListBean> {

    private int count;
    private List<NovelListBean> list;

    @Override
    public int getCount() {
        return count;
    }

    /**
     * The page index is ignored, and the same stored list is returned for any index.
     */
    @Override
    public List<NovelListBean> getDataList(int pageindex) {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NovelListBean> getList() {
        return list;
    }

    public void setList(List<NovelListBean> list) {
        this.list = list;
    }
}
