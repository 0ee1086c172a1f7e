/*
 * Describes one displayable page in the comic reader: its image and quality, its owning chapter,
 * its position within the comic, its price and VIP state, plus ad and coupon markers and a list of
 * talk entries. Failure is tracked with a timestamp. failTime is set to the current time in
 * milliseconds whenever the page is given the dummy id or is marked as failed to load, and it
 * stays 0 until then.
 */
package com.solmetec.library.greendao_bean.dependbean;

import android.text.TextUtils;

import com.solmetec.library.base.bean.ReadAdvert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterPage implements Serializable {



    /**
     * These are special page_id values; only ID_DUMMY is checked inside this class, in setPageId.
     */
    public static final String ID_DUMMY = "dummy";
    public static final String ID_ISAD = "isad";
    public static final String ID_SLODOUT = "slodout";

    /**
     * Public fields that are read and written directly; talkInfoList starts as an empty ArrayList
     * rather than null.
     */
    public boolean isLoadTalkInfo=false;
    public List<TalkInfo> talkInfoList = new ArrayList<>();

    private String is_ad;
    /**
     * Defaults to true, unlike the other boolean flags here, which start false.
     */
    private boolean isReadCard = true;
    private String is_coupon;
    private ReadAdvert readAdvert;


    private String image;
    private String chapterId;
    private String chapter_id;
    private String title;
    private String page_id;
    private String imageQuality;
    private int price;
    private boolean isVip;
    private boolean isLoadFailure;
    /**
     * Holds milliseconds from System.currentTimeMillis at the latest recorded failure, or 0 if
     * there has been none.
     */
    private long failTime;

    private String comicId;
    private int pageIndex;
    private int chapterIndex;
    private int totalPageCount;
    private boolean isPortrait;

    public String getPageId() {
        return page_id;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public boolean isReadCard() {
        return isReadCard;
    }

    public void setReadCard(boolean readCard) {
        isReadCard = readCard;
    }

    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    public ReadAdvert getReadAdvert() {
        return readAdvert;
    }

    public void setReadAdvert(ReadAdvert readAdvert) {
        this.readAdvert = readAdvert;
    }

    public String getImage() {
        return image;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Reads and writes chapter_id, not the chapterId field.
     */
    public String getChapterId() {
        return chapter_id;
    }

    public void setChapterId(String chapterId) {
        this.chapter_id = chapterId;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setPageId(String pageId) {
        this.page_id = pageId;
        // Assigning the dummy id counts as a failure and stamps failTime; TextUtils.equals also
        // accepts a null pageId, which simply leaves failTime unchanged.
        if (TextUtils.equals(pageId, ID_DUMMY)) failTime = System.currentTimeMillis();
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageQuality(String imageQuality) {
        this.imageQuality = imageQuality;
    }

    public String getImageQuality() {
        return imageQuality;
    }

    public boolean isLoadFailure() {
        return isLoadFailure;
    }

    public void setLoadFailure(boolean loadFailure) {
        isLoadFailure = loadFailure;
        // Only true stamps failTime; passing false clears the flag but keeps the previous
        // timestamp in place.
        if (loadFailure) failTime = System.currentTimeMillis();
    }

    public long getFailTime() {
        return failTime;
    }
}
