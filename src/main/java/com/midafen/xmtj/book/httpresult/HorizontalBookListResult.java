/*
 * Wraps a BookListResult so a horizontal list can show books two per row. Both the count and the
 * data are given in rows rather than books.
 */
package com.midafen.xmtj.book.httpresult;

import com.midafen.xmtj.book.bean.BookBean;
import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向查看书包列表 result
 */

public class HorizontalBookListResult implements PageData<List<BookBean>> {

    private BookListResult comicBeanListResult;

    public HorizontalBookListResult(BookListResult comicBeanListResult) {
        this.comicBeanListResult = comicBeanListResult;
    }

    @Override
    public int getCount() {
        // The explicit zero case keeps the integer formula below from returning 1 for an empty
        // list. For zero, (0-1)/2+1 is 0+1 because Java division rounds toward zero.
        if (comicBeanListResult.getCount() == 0) {
            return 0;
        }
        // This is the ceiling of count/2. For 5 books it gives 4/2+1 = 3 rows, and for 4 books it
        // gives 3/2+1 = 2 rows.
        return (comicBeanListResult.getCount() - 1) / 2 + 1;
    }

    @Override
    public List<List<BookBean>> getDataList(int page) {
        List<List<BookBean>> result = new ArrayList<>();
        List<BookBean> list = comicBeanListResult.getDataList(page);
        int size = list.size();
        // Books are paired by stepping two at a time. For 5 books this yields [0,1], [2,3], [4],
        // so only the last row can hold a single book.
        for (int i = 0; i < size; i += 2) {
            List<BookBean> row = new ArrayList<>();
            row.add(list.get(i));
            if (i + 1 < size) {
                row.add(list.get(i + 1));
            }
            result.add(row);
        }
        return result;
    }
}
