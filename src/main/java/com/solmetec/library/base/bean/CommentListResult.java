/*
 * Wraps one page of comments for PageData. count holds the total passed to the constructor,
 * getDataList returns the same list whatever type is asked for, and likesList is attached later
 * through its setter.
 */
package com.solmetec.library.base.bean;

import java.util.List;

public class CommentListResult implements PageData<CommentBean> {

    private int count;
    private List<CommentBean> list;

    //喜欢
    private List<CommentLikeBean> likesList;

    public CommentListResult(List<CommentBean> list, int total) {
        this.count = total;
        this.list = list;
    }

    public void setLikesList(List<CommentLikeBean> likesList) {
        this.likesList = likesList;
    }

    public List<CommentLikeBean> getLikesList() {
        return likesList;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<CommentBean> getDataList(int type) {
        return list;
    }
}
