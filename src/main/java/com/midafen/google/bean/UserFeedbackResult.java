/*
 * Holds a feedback list and a count kept as text. Unlike the PageData wrappers, its getDataList
 * takes no page argument.
 */
package com.midafen.google.bean;

import java.util.List;

public class UserFeedbackResult {
    private String count;
    private List<UserFeedback> list;

    public UserFeedbackResult(List<UserFeedback> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public List<UserFeedback> getDataList() {
        return list;
    }
}
