/*
 * Read-only suggestion entry holding a novel's id, author and title, copied from a NovelSearchBean
 * at construction.
 */
package com.midafen.novel.bean;

/**
 * 搜索结果/提示数据
 */
public class NovelSearchSuggest{
    private String story_id;//小说ID
    private String author_title;//作者名字
    private String title;    //小说名

    /**
     * No setters follow, so these values stay as copied; a null bean throws NullPointerException.
     */
    public NovelSearchSuggest(NovelSearchBean novelSearchBean){
        story_id = novelSearchBean.getStory_id();
        author_title = novelSearchBean.getAuthor_title();
        title = novelSearchBean.getTitle();
    }

    public String getStory_id() {
        return story_id;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public String getTitle() {
        return title;
    }

}
