/*
 * Holds a comment id and a reply id with getters only; nothing in the class writes them.
 */
package com.solmetec.library.base.bean;

import java.io.Serializable;

public class CommentLikeBean implements Serializable {
    private String comment_id;
    private String reply_id;

    public String getCommentId() {
        return comment_id;
    }

    public String getReplyId() {
        return reply_id;
    }
}
