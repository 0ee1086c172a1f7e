/*
 * A paged result holding a book's comics and a total count. getDataList ignores the page number
 * and returns the whole list.
 */
package com.midafen.xmtj.book.httpresult;

import com.midafen.xmtj.book.bean.BookComicBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.PageData;

import java.util.List;

/**
 * 书包详情：关注及分类漫画 - 返回数据Result
 */

public class BookComicListResult extends BaseResult implements PageData<BookComicBean> {

    /**
     * This starts as null, so getDataList returns null until setDataList is called or the field is
     * filled.
     */
    private List<BookComicBean> list;

    /**
     * This class only reads the count and never writes it.
     */
    private int count;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<BookComicBean> getDataList(int page) {
        return list;
    }

    public void setDataList(List<BookComicBean> list) {
        this.list = list;
    }

}
