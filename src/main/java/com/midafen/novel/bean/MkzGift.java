/*
 * Holds one gift entry as plain fields, and every field is kept as a string. Only the price is
 * turned into a number, and that happens when it is read, so callers get an int while the stored
 * value stays exactly as set.
 */
package com.midafen.novel.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

/**
 * 打赏礼物（漫画和小说共用）
 */
public class MkzGift implements Serializable {
    /** 礼物id */
    private String id;
    /** 礼物名称 */
    private String title;
    /** 价格（金币） */
    private String price;
    /** 大图 */
    private String cover;
    /** 缩略图 */
    private String thumb;
    /** 简介 */
    private String intro;
    /** 备注 */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The price arrives as a string; an unreadable value counts as 0.
     */
    public int getPrice() {
        // For example, "30" gives 30. The second argument, 0, is the fallback handed to the
        // parser.
        return MkzDataParseUtils.parseInt(price, 0);
    }

    /**
     * The value is stored unparsed, so a bad price shows up only when getPrice is called.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
