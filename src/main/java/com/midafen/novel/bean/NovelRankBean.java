/*
 * Ranking entry. It holds a story's id, title, cover, theme, author, intro and several numeric
 * totals. Unlike NovelListBean, the counts here are typed longs rather than strings, so no parsing
 * is needed on read. Each field has a plain getter and setter with no checks.
 */
package com.midafen.novel.bean;

/**
 * 排行榜实体类，与NovelListBean的区别
 * 1.字段很多不一样， 2.传输数据量要小点
 */

public class NovelRankBean {

    private String story_id;
    private String title;
    private String cover;
    private String theme_id;
    private String author_title;
    private long words;
    /**
     * Read count as a long, where NovelListBean stores it as text.
     */
    private long read_count;
    private long amount;
    /**
     * Collection total, a long that defaults to 0 when unset.
     */
    private long collection_count;
    private String intro;
    /**
     * Latest chapter number as a long, where NovelListBean keeps chapter_num as a string.
     */
    private long chapter_num;

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    public long getWords() {
        return words;
    }

    public void setWords(long words) {
        this.words = words;
    }

    public long getRead_count() {
        return read_count;
    }

    public void setRead_count(long read_count) {
        this.read_count = read_count;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(long collection_count) {
        this.collection_count = collection_count;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(long chapter_num) {
        this.chapter_num = chapter_num;
    }
}
