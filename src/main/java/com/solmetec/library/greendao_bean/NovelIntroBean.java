/*
 * Carries a novel's introduction data: descriptive fields, latest-chapter info, privilege flags
 * stored as strings, and a few counters. The flag strings are read through boolean helpers that
 * treat only "1" as true. The latest chapter's start time is stored as a string and parsed to a
 * long when read. fill copies the shared descriptive fields back from a NovelCacheBean, mirroring
 * NovelCacheBean.fill(NovelIntroBean), so cached and fresh intro data line up.
 */
package com.solmetec.library.greendao_bean;

import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

public class NovelIntroBean implements Serializable{
    private String story_id;
    private String author_id;
    private String title;
    //小说封面 226*282
    private String cover;
    //小说封面 408*230
    private String cover_lateral;
    //小说所属主题id
    private String theme_id;
    //小说预告
    private String notice;
    //小说更新频率
    private String frequency;
    //小说是否完结
    private String finish;
    //小说状态
    private String status;
    //章节id
    private String chapter_id;
    //最新章节名称
    private String chapter_title;
    //更新时间
    private String chapter_start_time;
    /**
     * is_coupon, is_vip, is_ad and is_read_card have getters or boolean helpers in this class but
     * no setters.
     */
    private String is_coupon;
    //是否为会员作品
    private String is_vip;
    //是否有免广告特权
    private String is_ad;
    //是否有月票书架特权
    private String is_read_card;
    //版权说明
    private String copyright_explain;
    //总章节数
    private String chapter_count;
    public String getCopyright_explain() {
        return copyright_explain;
    }

    public void setCopyright_explain(String copyright_explain) {
        this.copyright_explain = copyright_explain;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    //总浏览
    private int view_count;
    //总字数
    private int words;
    //月票有效期
    private int ticketNum;
    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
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

    public String getCover_lateral() {
        return cover_lateral;
    }

    public void setCover_lateral(String cover_lateral) {
        this.cover_lateral = cover_lateral;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    /**
     * True only when is_ad is exactly "1"; null, empty or any other value gives false, because the
     * constant is the receiver of equals.
     */
    public boolean isSupportAd() {
        return "1".equals(is_ad);
    }

    /**
     * Reads is_coupon, not is_read_card, under the same rule: only "1" counts as true.
     */
    public boolean isSupportReadTicket() {
        return "1".equals(is_coupon);
    }

    public String getIs_coupon() {
        return is_coupon;
    }

    public String getIs_read_card() {
        return is_read_card;
    }

    /**
     * Returns a long parsed from the stored string by MkzDataParseUtils.parseLong, with 0 as its
     * second argument; the setter takes the raw string, so the getter and setter types differ.
     */
    public long getChapter_start_time() {
        return MkzDataParseUtils.parseLong(chapter_start_time, 0);
    }

    /**
     * The same "1"-only rule, applied to is_vip.
     */
    public boolean isVip(){
        return "1".equals(is_vip);
    }

    public void setChapter_start_time(String chapter_start_time) {
        this.chapter_start_time = chapter_start_time;
    }

    public void fill(NovelCacheBean bean) {
        this.author_id = bean.getAuthor_id();
        this.cover = bean.getCover();
        this.cover_lateral = bean.getCover_lateral();
        this.finish = bean.getFinish();
        this.frequency = bean.getFrequency();
        this.notice = bean.getNotice();
        this.status = bean.getStatus();
        this.story_id = bean.getStory_id();
        this.theme_id = bean.getTheme_id();
        this.title = bean.getTitle();
    }
}
