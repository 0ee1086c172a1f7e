/*
 * Extends the shared comic bean with detail-page fields kept as strings, and parses counts and
 * times to numbers with 0 as the fallback. Counts fetched separately can be merged in through
 * CombinComicDetailCount, which overwrites the matching fields, including several inherited ones.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

public class ComicDetail extends ComicBean implements Serializable {

    private String notice;
    private String content;
    private String score;
    private String vote;
    private String number;
    private String start_time;
    private String play;
    private String score_count;
    private String author_id;
    private String commmentCount;//用于漫画其他位置获取评论，而不是详情页信息的数据

    public String getAuthorId() {
        return author_id;
    }

    public String getNotice() {
        return notice;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return MkzDataParseUtils.parseInt(score, 0);
    }

    public int getNumber() {
        return MkzDataParseUtils.parseInt(number, 0);
    }

    public long getStartTime() {
        return MkzDataParseUtils.parseLong(start_time, 0L);
    }

    public int getScoreCount() {
        return MkzDataParseUtils.parseInt(score_count, 0);
    }

    public int getVoteCount() {
        return MkzDataParseUtils.parseInt(vote, 0);
    }

    public int getPlayCount() {
        return MkzDataParseUtils.parseInt(play, 0);
    }

    public int getCommmentCount() {
        return MkzDataParseUtils.parseInt(commmentCount, 0);
    }



    /**
     * ComicDetail 与 ComicDetailCount 合并
     *
     * @param comicDetailCount
     */
    public void CombinComicDetailCount(ComicDetailCount comicDetailCount) {
        // The argument must be non-null. Every listed field is replaced even when the new value is
        // null, and the long change time is stored back as a string, so a missing change time
        // becomes "0".
        score = comicDetailCount.getScore();
        vote = comicDetailCount.getVote();
        play = comicDetailCount.getPlay();
        readCount = comicDetailCount.getReadCount();
        score_count = comicDetailCount.getScoreCount();
        collectionNum = comicDetailCount.getCollectionNum();
        changeTime = String.valueOf(comicDetailCount.getChangeTime());
        // Feeds getCommmentCount, which is kept apart from the detail-page data.
        commmentCount = comicDetailCount.getCommentNum();
    }
}
