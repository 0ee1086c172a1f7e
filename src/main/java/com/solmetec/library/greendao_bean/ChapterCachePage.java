/*
 * Flat cache record for one page image that is built from a ChapterPage and turned back into one.
 * create copies the page id, image and quality from the ChapterPage, takes the uid, comic id and
 * chapter id from its caller, and starts the status at 10. toChapterPage returns a new ChapterPage
 * with the comic, chapter and page ids, the image and the quality, and without uid or status.
 */
package com.solmetec.library.greendao_bean;

import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import java.io.Serializable;

/**
 * One cached page image of a comic chapter.
 */
public class ChapterCachePage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can be null; create leaves it null.
     */
    private Long id;
    private String uid;
    private String comicId;
    private String chapterId;
    private String pageId;
    private String image;
    private String imageQuality;
    /**
     * create sets 10; any other value comes through setStatus from outside this class.
     */
    private int status;

    public ChapterCachePage() {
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

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageQuality() {
        return this.imageQuality;
    }

    public void setImageQuality(String imageQuality) {
        this.imageQuality = imageQuality;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * New cache entry for one page of a chapter, waiting to be downloaded (status 10).
     */
    public static ChapterCachePage create(String uid, String comicId, String chapterId, ChapterPage page) {
        ChapterCachePage cachePage = new ChapterCachePage();
        cachePage.uid = uid;
        cachePage.comicId = comicId;
        cachePage.chapterId = chapterId;
        // The page supplies its own id, image and quality, but the comic and chapter ids come from
        // the arguments and not from the page.
        cachePage.pageId = page.getPageId();
        cachePage.image = page.getImage();
        cachePage.imageQuality = page.getImageQuality();
        cachePage.status = 10;
        return cachePage;
    }

    public ChapterPage toChapterPage() {
        // A new ChapterPage is built on every call, so assigning its fields does not change this
        // record.
        ChapterPage page = new ChapterPage();
        page.setComicId(comicId);
        page.setChapterId(chapterId);
        page.setPageId(pageId);
        page.setImage(image);
        page.setImageQuality(imageQuality);
        return page;
    }

}
