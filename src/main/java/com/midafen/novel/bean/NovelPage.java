/*
 * Describes one laid-out page of a chapter: the chapter, page position, title line count and text
 * lines, plus flags that decide whether the page shows a buy prompt, a sold-out state, a feed
 * advert or the end. Two pages are equal when they belong to equal chapters and have the same
 * position.
 */
package com.midafen.novel.bean;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

/**
 * 排版相关类
 */

public class NovelPage {

    /** 当前章节*/
    NovelChapter currentChapter;
    /** 是否显示购买*/
    boolean isShowBuy;
    /**
     * Sold-out flag for the chapter this page belongs to.
     */
    boolean isChapterSlodOut;
    /**
     * Marks a page that shows a feed advert; it starts false.
     */
    boolean isFeedAd = false;
    /**
     * Marks a page that shows the end; it starts false.
     */
    boolean isEnd = false;

    private int price;//章节价格
    /** 标题*/
    String title;
    /** 页码*/
    int position;
    /** 标题占多少行*/
    int titleLines;
    /** 本页的文字行*/
    List<String> lines;
    /** 字数*/
    private int totalWordCount;

    public NovelChapter getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(NovelChapter currentChapter) {
        this.currentChapter = currentChapter;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public int getTotalWordCount() {
        return totalWordCount;
    }

    public void setTotalWordCount(int totalWordCount) {
        this.totalWordCount = totalWordCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleLines() {
        return titleLines;
    }

    public void setTitleLines(int titleLines) {
        this.titleLines = titleLines;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public boolean isShowBuy() {
        return isShowBuy;
    }

    public void setShowBuy(boolean showBuy) {
        isShowBuy = showBuy;
    }

    public boolean isChapterSlodOut() {
        return isChapterSlodOut;
    }

    public void setChapterSlodOut(boolean chapterSlodOut) {
        isChapterSlodOut = chapterSlodOut;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isFeedAd() {
        return isFeedAd;
    }

    public void setFeedAd(boolean feedAd) {
        isFeedAd = feedAd;
    }

    /**
     * Compares the chapter through NovelChapter's equals, plus the page position. Lines, title and
     * flags are not compared, so page 3 of chapter A equals any other page 3 of an equal chapter.
     * The instanceof check also lets subclass instances compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj instanceof NovelPage) {
            NovelPage novelPage = (NovelPage) obj;
            // A page whose chapter was never set is equal only to itself.
            if (novelPage.getCurrentChapter() != null && novelPage.getCurrentChapter().equals(getCurrentChapter()) && novelPage.position == position) {
                return true;
            }
        }
        return false;
    }

}
