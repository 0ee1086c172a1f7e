/*
 * One page of purchased comics for paging: getCount gives the total and getDataList the items.
 */
package com.midafen.google;

import com.midafen.google.bean.BuyComic;
import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购漫画列表的一页
 */
public class BuyComicListResult implements PageData<BuyComic> {
    private int count;
    /**
     * Starts as an empty list, so getDataList returns an empty page rather than null until the
     * list is filled.
     */
    private List<BuyComic> list = new ArrayList<>();

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Ignores the argument, like the other list results.
     */
    @Override
    public List<BuyComic> getDataList(int curPageEnd) {
        return list;
    }
}
