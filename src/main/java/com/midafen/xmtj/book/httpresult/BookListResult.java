/*
 * A paged result for the book list. getDataList ignores the page and returns the whole list, with
 * the total count kept alongside it.
 */
package com.midafen.xmtj.book.httpresult;

import com.midafen.xmtj.book.bean.BookBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 书包主页：书包列表 Result
 */

public class BookListResult extends BaseResult implements PageData<BookBean> {

    /**
     * This starts as an empty list, so getDataList never returns null unless null is passed to
     * setDataList.
     */
    private List<BookBean> list = new ArrayList<>();

    /**
     * This class only reads the count and never writes it.
     */
    private int count;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<BookBean> getDataList(int page) {
        return list;
    }

    public void setDataList(List<BookBean> list) {
        this.list = list;
    }

}
