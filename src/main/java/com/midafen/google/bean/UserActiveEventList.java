/*
 * Wraps a count and a list of activity events for paged loading.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

/**
 * 用户动态列表
 */

public class UserActiveEventList implements PageData<UserActiveEvent> {
    private int count;
    private List<UserActiveEvent> list;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<UserActiveEvent> getDataList(int page) {
        // The page argument is not consulted; every page gets the same list.
        return list;
    }
}
