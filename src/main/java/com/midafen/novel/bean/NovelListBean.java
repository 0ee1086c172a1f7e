/*
 * Serializable novel record filled from server data and used both in lists and as a search result.
 * Numbers that arrive as text, such as score, chapter count, read count and total price, are kept
 * as strings and parsed on read. Flags stored as strings count as true only for "1". Equality and
 * hashing use only story_id.
 */
package com.midafen.novel.bean;

import android.text.TextUtils;

import com.solmetec.library.base.bean.SearchBean;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 小说bean
 */
public class NovelListBean implements Serializable,SearchBean{
    /** 小说id*/
    private String story_id;
    /** 小说名字*/
    private String title;
    /** 封面*/
    private String cover;
    /**连载状态*/
    private String frequency;
    /**作者名*/
    private String author_title;
    /**题材*/
    private String theme_id;
    /**标签*/
    private List<NovelTag> tags;
    /**小说是否完结*/
    private int finish;
    /**推荐理由 -- 通用，招编推荐时使用*/
    private String description;
    /**打分*/
    private String score;
    /**阅读数*/
    private String read_count;
    /**总共多少章*/
    private String chapter_count;
    /**最新章节*/
    private String chapter_title;
    /**更新到第几章*/
    private String chapter_num;
    /**vip类型3：付费，2：次卡，1：会员*/
    private String is_vip;
    /**是否限免*/
    private String is_limit_free;
    /**亲情寄语*/
    private String copyright;
    /**字数*/
    private long words;
    /**总价*/
    private long amount;
    /**作品简介*/
    private String intro;
    private String feature;
    /**作品购买总价*/
    private String  total_price;
    /**作品折扣价格*/
    private int price_count;


    /**
     * Parses the score text with 0 as the fallback passed to the parser, so an absent score reads
     * as 0.
     */
    public int getScore() {
        return MkzDataParseUtils.parseInt(score, 0);//mkz协议返回来的是字符串
    }

    /**
     * Null becomes an empty string so the result can go straight into text views.
     */
    public String getScoreString() {
        if(TextUtils.isEmpty(score)){
            return "";
        }else{
            return score;
        }
    }

    /**
     * Scales the integer score down by ten. For example, "85" gives 85 / 10f = 8.5.
     */
    public float getScoreFloat(){
        return getScore()/10f;
    }

    public int getPrice_count() {
        return price_count;
    }

    public void setPrice_count(int price_count) {
        this.price_count = price_count;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    /**
     * Empty or null gives 0. Any other non-numeric text makes Float.parseFloat throw
     * NumberFormatException.
     */
    public float getTotalprice(){
        if(TextUtils.isEmpty(total_price)){
            return 0f;
        }else{
            return Float.parseFloat(total_price);
        }
    }

    public String getChapter_count(){
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    /**
     * Empty or null gives 0. Non-integer text makes Integer.parseInt throw NumberFormatException.
     */
    public int getChapterCount(){
        if(TextUtils.isEmpty(chapter_count)){
            return 0;
        }else {
            //  mkz协议 返回来的是字符串
            return Integer.parseInt(chapter_count);
        }
    }

    public List<NovelTag> getTags() {
        return tags;
    }

    public void setTags(List<NovelTag> tags) {
        this.tags = tags;
    }

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    /**
     * True only when the field is exactly "1".
     */
    public boolean isLimitFree(){
        if(TextUtils.isEmpty(is_limit_free)){
            return false;
        }else{
            return "1".equals(is_limit_free);
        }
    }

    public void setIs_limit_free(String is_limit_free) {
        this.is_limit_free = is_limit_free;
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

    public String getFeature() {
        return intro;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public long getWords() {
        return words;
    }

    public void setWords(long words) {
        this.words = words;
    }

    /**
     * vip类型3：付费，2：次卡，1：会员
     * */
    public boolean isVip(){
        // Of the vip types listed above, only type "1" counts here, so "2" and "3" return false.
        return "1".equals(is_vip);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    /**
     * 作品状态 1连载,2完结
     */
    public int getFinish() {
        return finish;
    }
    /**
     * Only 2 counts as finished, matching the status note above. Status 1 and any other value
     * return false.
     */
    public boolean isFinish(){
        return finish==2;
    }
    public void setFinish(int finish) {
        this.finish = finish;
    }
    /**
     * Two beans with the same story_id are equal even if every other field differs. hashCode uses
     * the same field, so sets and maps treat them as one novel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NovelListBean that = (NovelListBean) o;
        return story_id.equals(that.story_id);
    }
    @Override
    public int hashCode() {
        return story_id.hashCode();
    }

    /**
     * Parses the read count as a long, with 0 as the fallback value passed to the parser.
     */
    public long getReadCount(){
        return MkzDataParseUtils.parseLong(read_count, 0l);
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


//-----搜索接口给的信息---------------------------------
    @Override
    public int getSearchType() {
        return 1;
    }
}
