/*
 * Holds comics as page data with no known total: getCount reports Integer.MAX_VALUE whatever
 * setCount stored, and getDataList returns the list as it is for any curPageEnd.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

public class ComicBeanNoCountResult implements PageData<ComicBean> {
    private int count;
    private List<ComicBean> list;
    private int style;

    public ComicBeanNoCountResult(List<ComicBean> list) {
        this.list = list;
    }
    public ComicBeanNoCountResult() {
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public List<ComicBean> getDataList(int curPageEnd) {
        return list;
    }

    public List<ComicBean> getDataList(){
        return list;
    }
    public void setDataList(List<ComicBean> list){
        this.list = list;
    }

    /**
     * Returns null for a null or empty list, and the whole list when subTo exceeds its size;
     * otherwise it returns a subList view of the first subTo items, so 5 items with subTo 3 give
     * items 0 to 2.
     */
    public List<ComicBean> getDataListSubList(int subTo) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else if (subTo > list.size()) {
            return list;
        }
        return list.subList(0, subTo);
    }


    public int getStyle() {
        return style;
    }

}
