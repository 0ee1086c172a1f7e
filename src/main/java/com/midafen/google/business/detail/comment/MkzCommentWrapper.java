/*
 * Read-only view of a comment for display: its author, text, likes and time, plus its replies of
 * type T and their count.
 */
package com.midafen.google.business.detail.comment;

import java.util.List;

public interface MkzCommentWrapper<T> {
    String getCommentId();

    String getAvatar();

    String getUserName();

    boolean isVip();

    int getLikeCount();

    boolean isMyLike();

    String getContent();

    long getCreateTime();

    List<T> getSubCommentList();

    int getCommentCount();

    String getUserId();
}
