/*
 * Wraps a history list as page data: getCount always reports 0, and getDataList returns the same
 * list for any curPageEnd.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class ComicHistoryResult extends ComicBean implements PageData<ComicBean> {

    private List<ComicBean> list;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List<ComicBean> getDataList(int curPageEnd) {
        return list;
    }

    public ComicHistoryResult(List<ComicBean> list) {
        this.list = list;
    }
}
