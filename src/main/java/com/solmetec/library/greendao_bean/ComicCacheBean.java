/*
 * Local record of one cached comic, tied to a user id. create copies the comic's display data from
 * a ComicDetail through update, which can later refresh those same fields, and stamps the cache
 * time. increaseCachedChapter raises the cached-chapter count by one per call, and toComicBean
 * turns the record into a ComicBean. Equality and hash code use only comicId, so two records of
 * the same comic under different uids count as equal.
 */
package com.solmetec.library.greendao_bean;

import com.midafen.google.bean.ComicDetail;
import com.solmetec.library.base.bean.ComicBean;

import java.io.Serializable;

/**
 * A comic in the offline cache, with its cache state and last read chapter.
 */
public class ComicCacheBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long that can be null; equals and hashCode ignore it.
     */
    private Long id;
    private String uid;
    private String comicId;
    private String comicName;
    private String cover;
    /**
     * Kept as an int here; toComicBean turns both it and status into strings.
     */
    private int type;
    private int status;
    private int cacheStatus;
    /**
     * Set by create to the current time in milliseconds; update leaves it alone.
     */
    private long cacheTime;
    private long changeTime;
    private int totalChapter;
    /**
     * Starts at 0 and changes only through increaseCachedChapter or setCachedChapter; nothing here
     * checks it against totalChapter.
     */
    private int cachedChapter;
    /**
     * update leaves it alone. toComicBean passes it on, but lastReadChapterTitle, chapterNum and
     * readTime are not carried over.
     */
    private String lastReadChapterId;
    private String lastReadChapterTitle;
    private String chapterNum;
    private long readTime;

    public ComicCacheBean() {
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

    public String getComicName() {
        return this.comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCacheStatus() {
        return this.cacheStatus;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getChangeTime() {
        return this.changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public int getTotalChapter() {
        return this.totalChapter;
    }

    public void setTotalChapter(int totalChapter) {
        this.totalChapter = totalChapter;
    }

    public int getCachedChapter() {
        return this.cachedChapter;
    }

    public void setCachedChapter(int cachedChapter) {
        this.cachedChapter = cachedChapter;
    }

    public String getLastReadChapterId() {
        return this.lastReadChapterId;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public String getLastReadChapterTitle() {
        return this.lastReadChapterTitle;
    }

    public void setLastReadChapterTitle(String lastReadChapterTitle) {
        this.lastReadChapterTitle = lastReadChapterTitle;
    }

    public String getChapterNum() {
        return this.chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public long getReadTime() {
        return this.readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * New cache entry for a comic; nothing cached yet.
     */
    public static ComicCacheBean create(String uid, ComicDetail comicDetail) {
        ComicCacheBean bean = new ComicCacheBean();
        bean.uid = uid;
        // update also sets comicId, so create needs no separate id argument.
        bean.update(comicDetail);
        bean.cacheTime = System.currentTimeMillis();
        return bean;
    }

    /**
     * Takes the comic's current name, cover, type and shelf status.
     */
    public void update(ComicDetail comicDetail) {
        this.comicId = comicDetail.getComicId();
        this.comicName = comicDetail.getComicName();
        this.cover = comicDetail.getCover();
        this.type = comicDetail.getType();
        this.status = comicDetail.getStatus();
    }

    /**
     * A plain int increment with no upper bound; for example 3 becomes 4.
     */
    public void increaseCachedChapter() {
        this.cachedChapter++;
    }

    public ComicBean toComicBean() {
        ComicBean comicBean = new ComicBean();
        comicBean.setComicId(comicId);
        comicBean.setComicName(comicName);
        comicBean.setCover(cover);
        // Example: type 2 becomes "2", and status is turned into a string the same way.
        comicBean.setType(String.valueOf(type));
        comicBean.setStatus(String.valueOf(status));
        comicBean.setLastReadChapterId(lastReadChapterId);
        return comicBean;
    }

    /**
     * Two entries are the same cached comic when their comic ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain ComicCacheBean.
        if (o == null || getClass() != o.getClass()) return false;
        ComicCacheBean that = (ComicCacheBean) o;
        // Two records with a null comicId are equal, and a null comicId never equals a set one.
        return comicId != null ? comicId.equals(that.comicId) : that.comicId == null;
    }

    @Override
    public int hashCode() {
        // Follows equals: it hashes comicId, or gives 0 when that is null, so equal records share
        // a hash in sets and maps.
        return comicId != null ? comicId.hashCode() : 0;
    }

}
