/*
 * Wraps a count and a follower list for paged loading; setList lets callers swap in a different
 * list.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.List;

/**
 * 关注着列表信息
 */

public class UserFollowerListResult implements PageData<UserFollower> {
    private int count;
    private List<UserFollower> list;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<UserFollower> getDataList(int page) {
        // Ignores page and returns the current list.
        return list;
    }

    public void setList(List<UserFollower> list) {
        this.list = list;
    }
}
