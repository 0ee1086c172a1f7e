/*
 * Holds the count figures fetched for a comic and returns them as raw strings for ComicDetail to
 * merge; only the change time is parsed, to a long with 0 as the fallback.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.MkzDataParseUtils;

public class ComicDetailCount {
    private String score;
/**
 * Accepts either read_count or chapter_read_count from the JSON.
 */
@SerializedName(value="read_count",alternate="chapter_read_count")
    private String readCount;
    private String vote;
    private String play;
    private String score_count;
    /**
     * The collection_count key is read into collectionNum, and change_time into changeTime.
     */
    @SerializedName("collection_count")
    private String collectionNum;
    private String comment_count;
    @SerializedName("change_time")
    private String changeTime;

    public String getScore() {
        return score;
    }

    public String getVote() {
        return vote;
    }

    public String getPlay() {
        return play;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getScoreCount() {
        return score_count;
    }

    public String getCommentNum() {
        return comment_count;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public long getChangeTime() {
        return MkzDataParseUtils.parseLong(changeTime, 0L);
    }
}
