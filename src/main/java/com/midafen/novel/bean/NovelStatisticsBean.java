/*
 * Holds three server counters plus novelId. novelId is set locally so the counts can be matched to
 * their novel, and because it is transient, Java serialization does not keep it.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说统计数据（月票、打赏、评论数）
 */
public class NovelStatisticsBean implements Serializable {
    /** 所属小说id，本地写入 */
    private transient String novelId;
    /** 月票数 */
    private int vote_count;
    /** 打赏数 */
    private int play_count;
    /** 评论数 */
    private int comment_count;

    public String getNovelId() {
        return novelId;
    }

    /**
     * After Java deserialization this field is null, so it must be set again before use.
     */
    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
}
