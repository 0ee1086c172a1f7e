/*
 * Page result for collected novels. It pairs a count with a list.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

public class NovelCollectBeanListResult implements PageData<NovelCollectBean> {


    private int count;
    /**
     * Starts as an empty list, so reads before setDataList get an empty list instead of null.
     */
    private List<NovelCollectBean> list  = new ArrayList<>();

    @Override
    public int getCount() {
        return count;
    }

    /**
     * The index is not used, so this returns the same list as getDataList().
     */
    @Override
    public List<NovelCollectBean> getDataList(int pageindex) {
        return list ;
    }


    public void setDataList(List<NovelCollectBean> list ){
        this.list = list;
    }

    public List<NovelCollectBean> getDataList(){
        return list;
    }


}
