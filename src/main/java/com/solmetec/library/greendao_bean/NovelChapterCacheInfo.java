/*
 * Holds one cached chapter of a novel for one user: chapter metadata, the downloaded text and its
 * stored size, and two int states, a general status and a cacheStatus drawn from the CACHE_STATUS_
 * constants. A record is typically created empty and filled from a NovelChapter through fill. fill
 * also stamps the current user id from BaseUserManager and the story id passed in. Equality and
 * hashing use the triple of user id, story id and chapter id, so the same chapter cached under two
 * users or two stories stays distinct.
 */
package com.solmetec.library.greendao_bean;

import android.text.TextUtils;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.BaseUserManager;

import java.io.Serializable;

public class NovelChapterCacheInfo implements Serializable {

    /**
     * 本地章节存在状态
     */
    public static final int LOCAL_STATUS_NONE = 0;
    /**
     * Counterpart of LOCAL_STATUS_NONE; this class never reads or assigns either value.
     */
    public static final int LOCAL_STATUS_CHECKED = 1;
    /**
     * 等待缓存
     */
    public static final int CACHE_STATUS_WAITING = 10;
    /**
     * 缓存中
     */
    public static final int CACHE_STATUS_CACHING = 20;
    /**
     * 缓存暂停
     */
    public static final int CACHE_STATUS_PAUSE = 30;
    /**
     * 缓存失败
     */
    public static final int CACHE_STATUS_FAILURE = 40;
    /**
     * 缓存完成
     */
    public static final int CACHE_STATUS_COMPLETE = 50;

    /**
     * Fixed serialization version; stored instances with a different version are rejected on
     * deserialization.
     */
    static final long serialVersionUID = 2934892834298L;
    private Long id;
    private String uid;
    private String story_id;
    private String url;
    private String chapter_id;
    private int number;
    private String type;
    private String price;
    private String start_time;
    private String title;
    private int pageId;
    private String buy_status;
    private String is_vip;

    /**
     * Plain flags with no logic in this class; their accessors use the getIs prefix rather than
     * is.
     */
    private boolean isCanRead;
    private boolean isCheckReadCheck;
    /**
     * 章节内容
     */
    private String content;
    private String abort;
    /**
     * Int status kept apart from cacheStatus; nothing in this class ties it to either group of
     * constants.
     */
    private int status;

    /**
     * Holds one of the CACHE_STATUS_ codes; fill does not set it, so a refilled record keeps its
     * download progress.
     */
    private int cacheStatus;

    /**
     * 小说的文字内容占用的空间大小
     */
    private int memorySize;


    /**
     * Full constructor; its parameter order (url before story_id, memorySize before buy_status)
     * differs from the field order, so arguments must follow the signature, not the declarations.
     */
    public NovelChapterCacheInfo(Long id, String uid, String url, String story_id,
                                 String chapter_id, int number, String type, String price,
                                 String start_time, String title, int pageId, String is_vip,
                                 int memorySize, String buy_status, boolean isCanRead,
                                 boolean isCheckReadCheck, String content, String abort,
                                 int status, int cacheStatus) {
        this.id = id;
        this.uid = uid;
        this.url = url;
        this.story_id = story_id;
        this.chapter_id = chapter_id;
        this.number = number;
        this.type = type;
        this.price = price;
        this.start_time = start_time;
        this.title = title;
        this.pageId = pageId;
        this.is_vip = is_vip;
        this.memorySize = memorySize;
        this.buy_status = buy_status;
        this.isCanRead = isCanRead;
        this.isCheckReadCheck = isCheckReadCheck;
        this.content = content;
        this.abort = abort;
        this.status = status;
        this.cacheStatus = cacheStatus;
    }

    public NovelChapterCacheInfo() {
    }


    /**
     * Copies chapter data from a NovelChapter and attaches the given story_id; uid comes from
     * BaseUserManager.mUid, or from visitorUid when mUid is null or empty. url, memorySize,
     * status, cacheStatus, isCanRead, isCheckReadCheck and id keep their values, so fill refreshes
     * the content without resetting download state.
     */
    public void fill(NovelChapter chapter, String story_id) {
        this.abort = chapter.getAbort();
        this.buy_status = chapter.getBuy_status();
        this.chapter_id = chapter.getChapter_id();
        this.content = chapter.getContent();
        // The chapter number is converted with Integer.valueOf and unboxed into the int field.
        this.number = Integer.valueOf(chapter.getNumber());
        this.pageId = chapter.getPageId();
        this.price = chapter.getPriceStr();
        this.start_time = chapter.getStart_timeStr();
        this.title = chapter.getTitle();
        this.type = chapter.getType();
        this.is_vip = chapter.getIs_vip();
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            this.uid = BaseUserManager.visitorUid;
        } else {
            this.uid = BaseUserManager.mUid;
        }
        // story_id comes from the argument, not from the chapter, so the caller decides which
        // novel the chapter is stored under.
        this.story_id = story_id;
    }

    /**
     * Records are equal only when uid, story_id and chapter_id all match; all three are
     * dereferenced, so each must be set before comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NovelChapterCacheInfo that = (NovelChapterCacheInfo) o;
        if (!uid.equals(that.uid)) return false;
        if (!story_id.equals(that.story_id)) return false;
        return chapter_id.equals(that.chapter_id);
    }

    /**
     * Folds the three key hashes with factor 31, giving (31*h(uid) + h(story_id))*31 +
     * h(chapter_id), which matches the fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = uid.hashCode();
        result = 31 * result + story_id.hashCode();
        result = 31 * result + chapter_id.hashCode();
        return result;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuy_status() {
        return this.buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }

    public boolean getIsCanRead() {
        return this.isCanRead;
    }

    public void setIsCanRead(boolean isCanRead) {
        this.isCanRead = isCanRead;
    }

    public boolean getIsCheckReadCheck() {
        return this.isCheckReadCheck;
    }

    public void setIsCheckReadCheck(boolean isCheckReadCheck) {
        this.isCheckReadCheck = isCheckReadCheck;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAbort() {
        return this.abort;
    }

    public void setAbort(String abort) {
        this.abort = abort;
    }

    public String getStory_id() {
        return this.story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getCacheStatus() {
        return this.cacheStatus;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }


    /**
     * Stored size of the chapter text; this class never works it out from content, so it is only
     * as current as the last setter call.
     */
    public int getMemorySize() {
        return this.memorySize;
    }


    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }


    public String getIs_vip() {
        return this.is_vip;
    }


    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

}
