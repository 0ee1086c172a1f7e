/*
 * Local record of one comment: owner uid, comic id, content text and creation time, with a getter
 * and setter for every field and no logic.
 */
package com.solmetec.library.greendao_bean;

import java.io.Serializable;

/**
 * A comment of the user kept locally (as JSON) for one comic.
 */
public class CommentCacheBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can stay null until it is set.
     */
    private Long id;
    private String uid;
    private String comicId;
    private String content;
    /**
     * A long that starts at 0; this class fixes no unit for it.
     */
    private long createTime;

    public CommentCacheBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComicId() {
        return this.comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
