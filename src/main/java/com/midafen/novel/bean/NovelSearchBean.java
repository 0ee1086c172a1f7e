/*
 * Serializable record of one novel as shown in search results: story and chapter ids, title,
 * cover, author, chapter number and title, word count, intro, finish flag and theme id. Every
 * field has a plain getter and setter with no checks, so any value, null included, is stored as
 * given. The static converter builds one from a NovelListBean by copying the fields the two types
 * share.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

public class NovelSearchBean implements Serializable {

    private String story_id;          //小说ID
    private String chapter_id;           //章节ID
    private String start_chapter_id;//第一话的chapter_id，用于开始阅读
    private String title;           //书名
    private String cover;           //封面
    private String author_title;    //作者名
    private String chapter_num;     //第多少话
    private String chapter_title;   //章节名
    private long words;             //多少字
    private String intro;           //简介
    /**
     * Stored as an int, not a boolean; the converter passes the list bean's value through
     * unchanged.
     */
    private int finish;             //是否完结
    private String theme_id;        //小说类型id

    /**
     * Copies story id, title, cover, author, word count, intro, finish flag and theme id.
     * chapter_id, start_chapter_id, chapter_num and chapter_title stay null, so a caller that
     * needs them must set them afterwards. A null argument fails with NullPointerException on the
     * first getter.
     */
    public static NovelSearchBean convertToNovelSearchBean(NovelListBean novel){
        NovelSearchBean novelSearchBean = new NovelSearchBean();
        novelSearchBean.setStory_id(novel.getStory_id());
        novelSearchBean.setTitle(novel.getTitle());
        novelSearchBean.setCover(novel.getCover());
        novelSearchBean.setAuthor_title(novel.getAuthor_title());
        novelSearchBean.setWords(novel.getWords());
        novelSearchBean.setIntro(novel.getIntro());
        novelSearchBean.setFinish(novel.getFinish());
        novelSearchBean.setTheme_id(novel.getTheme_id());

        return novelSearchBean;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getStart_chapter_id() {
        return start_chapter_id;
    }

    public void setStart_chapter_id(String start_chapter_id) {
        this.start_chapter_id = start_chapter_id;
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

    public String getAuthor_title() {
        return author_title;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public long getWords() {
        return words;
    }

    public void setWords(long words) {
        this.words = words;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }
}
