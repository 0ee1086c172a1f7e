/*
 * Wraps a list of read tickets as PageData that carries no real total.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * 代金券
 */

public class ReadTicketBeanNoCountResult implements PageData<ReadTicketBean> {

    private List<ReadTicketBean> list;

    public ReadTicketBeanNoCountResult(List<ReadTicketBean> list) {
        this.list = list;
    }

    public ReadTicketBeanNoCountResult() {
    }

    /**
     * Ignores the argument and returns the whole list.
     */
    @Override
    public List<ReadTicketBean> getDataList(int commicId) {
        return list;
    }

    public List<ReadTicketBean> getDataList() {
        return list;
    }

    public void setDataList(List<ReadTicketBean> list) {
        this.list = list;
    }

    /**
     * For a list of size 5: n=3 gives the first three items as a subList view, n=5 gives the whole
     * range, and n=7 gives the list itself. A null or empty list gives null, and a negative n
     * makes subList throw.
     */
    public List<ReadTicketBean> getDataListSubList(int commicId) {
        if (CollectionUtils.isEmpty(list))
            return null;
        if (commicId > list.size())
            return list;
        return list.subList(0, commicId);
    }

    /**
     * No total is carried, so Integer.MAX_VALUE is reported.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
