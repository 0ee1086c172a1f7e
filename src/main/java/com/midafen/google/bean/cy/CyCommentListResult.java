/*
 * Wraps a page of comments as PageData. getCount returns the stored cmt_cnt total, and getDataList
 * returns the comments list for any type value, possibly null.
 */
package com.midafen.google.bean.cy;

import com.midafen.google.common.MkzConvertNoData;
import com.solmetec.library.base.bean.PageData;

import java.util.List;

public class CyCommentListResult extends MkzConvertNoData<CyCommentListResult> implements PageData<CyCommentBean> {

    /**
     * 评论的数量
     */
    private int cmt_cnt;

    /**
     * 该主题的评论列表
     */
    private List<CyCommentBean> comments;

    public void setCount(int cnt) {
        this.cmt_cnt = cnt;
    }

    @Override
    public int getCount() {
        return cmt_cnt;
    }

    @Override
    public List<CyCommentBean> getDataList(int type) {
        return comments;
    }
}
