/*
 * Serializable holder for the user's figures and flags on a novel: view count, likes, follow
 * count, collection flag and auto-buy flag. All are stored as strings.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**我的小说点赞评价等信息*/
public class MyNovelInfo implements Serializable {
    /**访问量*/
    private String comic_look_time;
    /**点赞*/
    private String vote;
    /**追漫数量*/
    private String play;
    /**是否收藏*/
    private String is_collection;
    /**是否开启自动购买*/
    private String is_auto_buy;

    public String getComic_look_time() {
        return comic_look_time;
    }

    public void setComic_look_time(String comic_look_time) {
        this.comic_look_time = comic_look_time;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    /**
     * Returns the raw string unparsed, so callers read the flag themselves.
     */
    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    /**
     * Only the exact string "1" turns auto-buy on. Null, empty or any other value gives false.
     */
    public boolean isAutoBuy() {
        return "1".equals(is_auto_buy);
    }

    public void setIs_auto_buy(String is_auto_buy) {
        this.is_auto_buy = is_auto_buy;
    }
}
