package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic page of a list answer: the items of the page and the total count.
 */
public class PageDataList<T> implements PageData<T> {
    private int count;
    private List<T> list = new ArrayList<>();

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Ignores the argument, like the other results; never null.
     */
    @Override
    public List<T> getDataList(int curPageEnd) {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
