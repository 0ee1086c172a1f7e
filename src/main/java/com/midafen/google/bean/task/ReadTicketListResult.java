/*
 * Holds one page of ReadTicket entries for a comic, with its total count, in the PageData form.
 */
package com.midafen.google.bean.task;

import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.base.bean.ReadTicket;

import java.util.List;

public class ReadTicketListResult implements PageData<ReadTicket> {
    private String comicId;
    private int count;
    private List<ReadTicket> list;

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public List<ReadTicket> getDataList(int offset) {
        return list;
    }

    public void setDataList(List<ReadTicket> list) {
        this.list = list;
    }
}
