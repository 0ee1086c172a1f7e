/*
 * Adapts a plain list of fans to PageData, returning the same list for any page end.
 */
package com.midafen.google;

import com.midafen.google.bean.ComicFans;
import com.solmetec.library.base.bean.PageData;

import java.util.List;

/**
 * 粉丝榜的一页，没有总数，分页只按每页条数判断
 */
public class ComicFansListNoCountResult implements PageData<ComicFans> {
    private List<ComicFans> list;

    /**
     * The list is kept by reference and may be null; getDataList returns it as it is.
     */
    public ComicFansListNoCountResult(List<ComicFans> list) {
        this.list = list;
    }

    /**
     * Always Integer.MAX_VALUE, so paging never stops on count.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public List<ComicFans> getDataList(int curPageEnd) {
        return list;
    }
}
