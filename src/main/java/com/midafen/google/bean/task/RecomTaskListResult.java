/*
 * Holds RecomTask entries and a count in the PageData form; getDataList ignores its offset and
 * returns the stored list as is.
 */
package com.midafen.google.bean.task;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class RecomTaskListResult implements PageData<RecomTask> {
    private int count;
    private List<RecomTask> list;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<RecomTask> getDataList(int offset) {
        return list;
    }

    public void setDataList(List<RecomTask> list) {
        this.list = list;
    }

}
