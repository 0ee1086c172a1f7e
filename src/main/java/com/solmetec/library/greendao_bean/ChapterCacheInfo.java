/*
 * Moves chapter data between ChapterInfo and a flat record for the local cache. create builds a
 * new record from a ChapterInfo. update later refreshes its display fields and leaves cache
 * progress alone. toChapterInfo rebuilds a ChapterInfo for the reader. The boolean flags of
 * ChapterInfo (vip, special chapter) are stored as the strings "1" and "0", and isVip reads one of
 * them back. uid and comicId come from the caller of create, chapterId from the ChapterInfo, and
 * the cache progress is held in status, cachedPage, imageQuality and diskConsume.
 */
package com.solmetec.library.greendao_bean;

import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.StringUtils;

import java.io.Serializable;

/**
 * A comic chapter chosen for offline caching: chapter data, cache state and disk size.
 */
public class ChapterCacheInfo implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding or changing methods alone does not make serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can be null; create never sets it.
     */
    private Long id;
    private String uid;
    private String comicId;
    private String chapterId;
    private int number;
    private int sort;
    private String title;
    /**
     * Holds the display number: update fills it from ChapterInfo.getShowNumber, getShowNumber
     * returns it, and toChapterInfo passes it on as the title alias.
     */
    private String titleAlias;
    private String cover;
    /**
     * "1" or "0" when filled by update; isVip treats any other value, null included, as false.
     */
    private String isVip;
    private int price;
    /**
     * Kept as the server string; hasBought reads null, empty and "0" as not bought.
     */
    private String buyStatus;
    private int readCount;
    private long startTime;
    /**
     * "1" when ChapterInfo reports a special chapter, "0" otherwise.
     */
    private String isTheater;
    /**
     * Holds the page size of the last ChapterInfo that reported a positive one.
     */
    private int pageSize;
    /**
     * Set to 0 by create; nothing in this class raises it.
     */
    private int cachedPage;
    /**
     * create starts it at 0 and toChapterInfo treats only 50 as downloaded; every other value is
     * set from outside this class.
     */
    private int status;
    private String imageQuality;
    /**
     * Comes from ChapterInfo.getDiskConsume for the chosen quality in create, or from
     * setChapterSizeInfo.
     */
    private long diskConsume;
    private long changeTime;
    private boolean isRead;

    public ChapterCacheInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComicId() {
        return this.comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAlias() {
        return this.titleAlias;
    }

    public void setTitleAlias(String titleAlias) {
        this.titleAlias = titleAlias;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIsVip() {
        return this.isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getBuyStatus() {
        return this.buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getReadCount() {
        return this.readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getIsTheater() {
        return this.isTheater;
    }

    public void setIsTheater(String isTheater) {
        this.isTheater = isTheater;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCachedPage() {
        return this.cachedPage;
    }

    public void setCachedPage(int cachedPage) {
        this.cachedPage = cachedPage;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageQuality() {
        return this.imageQuality;
    }

    public void setImageQuality(String imageQuality) {
        this.imageQuality = imageQuality;
    }

    public long getDiskConsume() {
        return this.diskConsume;
    }

    public void setDiskConsume(long diskConsume) {
        this.diskConsume = diskConsume;
    }

    public long getChangeTime() {
        return this.changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * New cache entry for one chapter of a comic: not yet selected (status 0), sized for the given
     * image quality.
     */
    public static ChapterCacheInfo create(String uid, String comicId, ChapterInfo chapterInfo, String imageQuality) {
        ChapterCacheInfo info = new ChapterCacheInfo();
        info.uid = uid;
        info.comicId = comicId;
        // chapterId is taken here and not in update, so a later update cannot move a record to
        // another chapter.
        info.chapterId = chapterInfo.getChapterId();
        // update runs before the cache fields are set, so the values assigned below override
        // anything it leaves; it fills the number, titles, flags, price and page size.
        info.update(chapterInfo);
        info.status = 0;
        info.cachedPage = 0;
        info.imageQuality = imageQuality;
        // The size depends on the quality, so it is looked up with the same imageQuality that is
        // stored just above.
        info.diskConsume = chapterInfo.getDiskConsume(imageQuality);
        // isRead is copied only here; update does not refresh it.
        info.isRead = chapterInfo.isRead();
        return info;
    }

    /**
     * Takes the chapter's current display data; the cache state (status, cached pages, quality,
     * size) stays as it is.
     */
    public void update(ChapterInfo chapterInfo) {
        this.number = chapterInfo.getNumber();
        this.sort = chapterInfo.getSort();
        this.title = chapterInfo.getTitle();
        this.titleAlias = chapterInfo.getShowNumber();
        this.cover = chapterInfo.getCover();
        this.isVip = chapterInfo.isVip() ? "1" : "0";
        this.price = chapterInfo.getPrice();
        this.buyStatus = chapterInfo.getBuyStatus();
        this.readCount = chapterInfo.getReadCount();
        this.startTime = chapterInfo.getStartTime();
        this.isTheater = chapterInfo.isSpecialChapter() ? "1" : "0";
        this.changeTime = chapterInfo.getChangeTime();
        // Example: a record holding pageSize 20 that is updated with a ChapterInfo reporting 0
        // keeps 20.
        if (chapterInfo.getPageSize() > 0) {
            this.pageSize = chapterInfo.getPageSize();
        }
    }

    /**
     * Records the chapter's image size for the given quality, which becomes the quality it is
     * cached in.
     */
    public void setChapterSizeInfo(String imageQuality, long diskConsume) {
        // Both are replaced together, so the stored size stays matched to the quality it was
        // measured for.
        this.imageQuality = imageQuality;
        this.diskConsume = diskConsume;
    }

    public String getShowNumber() {
        return titleAlias;
    }

    public boolean isVip() {
        return "1".equals(isVip);
    }

    /**
     * Same rule as ChapterInfo: any non-empty buy status other than "0" counts as bought.
     */
    public boolean hasBought() {
        // Example: null, "" and "0" give false, while "1" or "2" give true.
        return StringUtils.isNotEmpty(buyStatus) && !"0".equals(buyStatus);
    }

    /**
     * Stores "1", which hasBought reads as true.
     */
    public void setHasBought() {
        this.buyStatus = "1";
    }

    /**
     * Chapter data for the reader; a completely cached chapter (status 50) counts as downloaded.
     */
    public ChapterInfo toChapterInfo() {
        // The returned ChapterInfo gets no changeTime, quality or size from here; each call builds
        // a new object.
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setChapterId(chapterId);
        chapterInfo.setNumber(number);
        chapterInfo.setSort(sort);
        chapterInfo.setTitle(title);
        chapterInfo.setTitleAlias(titleAlias);
        chapterInfo.setCover(cover);
        chapterInfo.setIsVip(isVip);
        chapterInfo.setPrice(price);
        chapterInfo.setReadCount(readCount);
        chapterInfo.setStartTime(startTime);
        chapterInfo.setIsTheater(isTheater);
        chapterInfo.setBuyStatus(buyStatus);
        chapterInfo.setPageSize(pageSize);
        chapterInfo.setRead(isRead);
        // Example: status 50 gives download true, and 0 or any other value gives false.
        chapterInfo.setDownload(status == 50);
        return chapterInfo;
    }

}
