/*
 * Wraps a ComicBeanListResult so that its comics come back grouped into rows of up to three for a
 * horizontal listing, with the row count derived from the item count.
 */
package com.midafen.google.business.category;

import com.midafen.google.bean.ComicBeanListResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 横版列表显示的数据封装
 */
public class HorizontalComicListResult implements PageData<List<ComicBean>> {

    public ComicBeanListResult comicBeanListResult;

    public HorizontalComicListResult(ComicBeanListResult comicBeanListResult) {
        this.comicBeanListResult = comicBeanListResult;
    }

    @Override
    public int getCount() {
        if (comicBeanListResult.getCount() == 0) {
            return 0;
        }
        // Ceiling division: a count of 7 gives (7-1)/3+1 = 3 rows, and 6 gives 2; the zero check
        // above is needed because (0-1)/3+1 would report 1 row for an empty result.
        return (comicBeanListResult.getCount() - 1) / 3 + 1;
    }

    @Override
    public List<List<ComicBean>> getDataList(int page) {
        List<List<ComicBean>> dataList = new ArrayList<>();
        List<ComicBean> list = comicBeanListResult.getDataList(page);

        final int SIZE = list.size();
        // 每行最多 3 个
        for (int i = 0; i < SIZE; i += 3) {
            // Each row starts at i, so list.get(i) always exists; the two bounds checks add the
            // second and third items only when present, so 7 items give rows of 3, 3 and 1.
            List<ComicBean> holder = new ArrayList<>();
            holder.add(list.get(i));
            if (i + 1 < SIZE) {
                holder.add(list.get(i + 1));
            }
            if (i + 2 < SIZE) {
                holder.add(list.get(i + 2));
            }
            dataList.add(holder);
        }

        return dataList;
    }
}
