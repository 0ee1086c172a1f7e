/*
 * Represents one novel chapter, both as a record parsed from strings and as an item in a
 * multi-type list adapter through MultiItemEntity, with getItemType fixed at 1. Numeric values
 * such as price and start time are stored as strings and parsed on read. fill copies the persisted
 * fields from a NovelChapterCacheInfo into an existing instance. Equality and hashing both rest on
 * chapter_id alone, so two instances with the same id compare equal whatever their other state.
 * The remaining booleans, such as chooseSwitch, isCanRead and isShowBuy, are client-side state set
 * through their setters.
 */
package com.solmetec.library.greendao_bean.dependbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

public class NovelChapter implements Serializable, MultiItemEntity {

    private String chapter_id; //章节id
    private String number; //章节号
    private String type;  //章节类型
    private String price; //价格
    private String title;
    private String start_time;
    private int pageId;
    private String is_vip;
    private int pageSize;
    private boolean isCanRead;
    private boolean isCheckReadCheck;//选中阅读
    private boolean isViewAdOrBuy;//是否可以观看广告或者购买

    private String buy_status;//1已购，0未购
    private boolean isDownload;//是否下载
    private String abort;//是否是试读章节
    private String content;
    /**
     * These flags are package-private, unlike the private fields around them; isFeedAd starts
     * false explicitly, and the others start false by default.
     */
    boolean isChapterSlodOut;
    boolean isShowBuy;//是否需要显示购买按钮
    boolean isFeedAd = false;

    private boolean chooseSwitch; //是否被选中  false 无效 true 有效,内部使用
    private ReadAdvert readAdvert;

    public boolean isChooseSwitch() {
        return chooseSwitch;
    }

    public void setChooseSwitch(boolean chooseSwitch) {
        this.chooseSwitch = chooseSwitch;
    }
    /**
     * Flips the selection, so two calls in a row restore the original state.
     */
    public void changeSwitch() {
        chooseSwitch = !chooseSwitch;
    }
    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * True only for the exact string "1"; a null or any other is_vip value yields false.
     */
    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public String getAbort() {
        return abort;
    }

    public void setAbort(String abort) {
        this.abort = abort;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanRead() {
        return isCanRead;
    }

    public void setCanRead(boolean canRead) {
        isCanRead = canRead;
    }

    public boolean isCheckReadCheck() {
        return isCheckReadCheck;
    }

    public void setCheckReadCheck(boolean checkReadCheck) {
        isCheckReadCheck = checkReadCheck;
    }

    /**
     * Parses start_time through MkzDataParseUtils with 0 as the fallback argument;
     * getStart_timeStr returns the raw string instead.
     */
    public long getStart_time() {
        return MkzDataParseUtils.parseLong(start_time, 0);
    }

    public String getStart_timeStr() {
        return start_time;
    }

    public void setStart_time(long approve_time) {
        this.start_time = String.valueOf(approve_time);
    }

    /**
     * Requires both a positive parsed price and a buy_status of exactly "1", so a chapter priced 0
     * reports false even when it is marked bought; for example, price "20" with status "1" gives
     * true.
     */
    public boolean hasBought() {
        return getPrice() > 0 && "1".equals(buy_status);
    }

    public void setHasBought(boolean hasBought) {
        if (hasBought) {
            this.buy_status = "1";
        } else {
            this.buy_status = "0";
        }
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrice() {
        return MkzDataParseUtils.parseInt(price, 0);
    }

    public String getPriceStr() {
        return price;
    }

    /**
     * The price is stored as text: setPrice(15) keeps "15", which getPrice parses back to 15 and
     * getPriceStr returns unchanged.
     */
    public void setPrice(int price) {
        this.price = String.valueOf(price);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isViewAdOrBuy() {
        return isViewAdOrBuy;
    }

    public void setViewAdOrBuy(boolean viewAdOrBuy) {
        isViewAdOrBuy = viewAdOrBuy;
    }


    public NovelChapter() {
    }

    /**
     * cacheInfo must be non-null. Only the cached fields are overwritten; start_time, pageSize,
     * the download flag and the UI flags keep their current values. price is assigned directly
     * from the cache, while number passes through String.valueOf.
     */
    public void fill(NovelChapterCacheInfo cacheInfo) {
        abort = cacheInfo.getAbort();
        buy_status = cacheInfo.getBuy_status();
        chapter_id = cacheInfo.getChapter_id();
        content = cacheInfo.getContent();
        number = String.valueOf(cacheInfo.getNumber());
        pageId = cacheInfo.getPageId();
        price = cacheInfo.getPrice();
        title = cacheInfo.getTitle();
        type = cacheInfo.getType();
        is_vip = cacheInfo.getIs_vip();
    }

    @Override
    public String toString() {
        return "NovelChapter{" +
                "chapter_id='" + chapter_id + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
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

    public boolean isFeedAd() {
        return isFeedAd;
    }

    public void setFeedAd(boolean feedAd) {
        isFeedAd = feedAd;
    }


    public ReadAdvert getReadAdvert() {
        return readAdvert;
    }

    public void setReadAdvert(ReadAdvert readAdvert) {
        this.readAdvert = readAdvert;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        // Two chapters match when their chapter_id strings are equal; hashCode below uses the same
        // field and returns 0 for a null id, so the pair stays consistent for hashed collections.
        return (obj instanceof NovelChapter)&& ((NovelChapter) obj).getChapter_id().equals(getChapter_id());
    }

    @Override
    public int hashCode() {
        return chapter_id == null ? 0 : chapter_id.hashCode();
    }

    public String getBuy_status() {
        return buy_status;
    }

    @Override
    public int getItemType() {
        // A constant view type for the adapter; every instance reports 1.
        return 1;
    }

}
