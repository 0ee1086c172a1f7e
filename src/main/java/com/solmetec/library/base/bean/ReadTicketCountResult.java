package com.solmetec.library.base.bean;

/**
 * Answer of the read-ticket count call: how many read tickets the user holds for a book.
 */
public class ReadTicketCountResult extends BaseResult {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
