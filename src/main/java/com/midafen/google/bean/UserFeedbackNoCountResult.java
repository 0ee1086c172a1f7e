/*
 * Adapts a list of feedback entries, given to the constructor, to the PageData interface.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class UserFeedbackNoCountResult implements PageData<UserFeedback> {

    private int count;
    private List<UserFeedback> list;

    public UserFeedbackNoCountResult(List<UserFeedback> list) {
        this.list = list;
    }

    @Override
    public List<UserFeedback> getDataList(int page) {
        return list;
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE instead of a real total, whatever count holds.
        return Integer.MAX_VALUE;
    }
}
