/*
 * Holds comics as page data with a count. The list starts out empty, both getDataList forms return
 * the same list, and curPageEnd is ignored.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

public class ComicBeanListResult implements PageData<ComicBean> {
    private int count;
    private List<ComicBean> list=new ArrayList<>();

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<ComicBean> getDataList(int curPageEnd) {
        return list;
    }

    public void setDataList(List<ComicBean> dataList){
        list=dataList;
    }

    public List<ComicBean> getDataList(){
        return list;
    }
}
