/*
 * Holds the comics of a collection-update response together with the count sent alongside them.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;

import java.io.Serializable;
import java.util.List;

public class CollectUpdateList implements Serializable {
    int count;  //最大总的收藏更新的漫画个数
    List<ComicBean> list;

    public List<ComicBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
