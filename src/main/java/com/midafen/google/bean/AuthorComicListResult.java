/*
 * Regroups the comics of a wrapped AuthorComicResult into rows of up to three, so both the page
 * count and the data list are counted in rows rather than in comics. Every call reads afresh from
 * the wrapped result.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

public class AuthorComicListResult implements PageData<List<AuthorComic>> {
    private AuthorComicResult authorComicResult;
    int count;
    List<AuthorComic> list;

    public AuthorComicListResult(AuthorComicResult authorComicResult) {
        this.authorComicResult = authorComicResult;
    }

    @Override
    public int getCount() {
        //返回总页数
        if (authorComicResult.getCount() == 0) {
            return 0;
        } else {
            // Ceiling division by three: a total of 7 gives 6 / 3 + 1 = 3 rows, and a total of 3
            // gives 2 / 3 + 1 = 1 row.
            return (authorComicResult.getCount() - 1) / 3 + 1;
        }
    }

    @Override
    public List<List<AuthorComic>> getDataList(int curPageEnd) {
        List<List<AuthorComic>> listList = new ArrayList<>();
        List<AuthorComic> dataList = authorComicResult.getDataList(curPageEnd);

        int dataLength = dataList.size();

        // The index advances inside the body, and each row takes up to three items, so 7 comics
        // give rows of 3, 3 and 1, and an empty list gives no rows.
        for (int index = 0; index < dataLength; ) {
            List<AuthorComic> tmp = new ArrayList<>();
            tmp.add(dataList.get(index++));
            if (index < dataLength) {
                tmp.add(dataList.get(index++));
            }
            if (index < dataLength) {
                tmp.add(dataList.get(index++));
            }
            listList.add(tmp);
        }
        return listList;
    }
}
