/*
 * Holds one novel's cache record: its descriptive metadata, the owning user id, a numeric cache
 * state from the STATUS_ constants and a cache timestamp. A record is usually created empty and
 * then filled from a NovelBean or a NovelIntroBean through the two fill overloads. Both overloads
 * copy the same ten metadata fields and take the user id from BaseUserManager, and
 * NovelIntroBean.fill copies those fields back the other way. Identity for equals and hashCode is
 * the pair of user id and story id, so a hash-based collection keeps one record per user and
 * story.
 */
package com.solmetec.library.greendao_bean;

import android.text.TextUtils;

import com.solmetec.library.utils.BaseUserManager;

import java.io.Serializable;

public class NovelCacheBean implements Serializable {

    /**
     * 等待加入缓存队列的状态
     */
    public static final int STATUS_PENDING = 5;
    /**
     * 正在缓存
     */
    public static final int STATUS_CACHING = 10;
    /**
     * 缓存失败
     */
    public static final int STATUS_FAILURE = 20;
    /**
     * 缓存完成
     */
    public static final int STATUS_COMPLETE = 30;
    /**
     * 缓存成功，但是已经有的章节数据还未下载完
     */
    public static final int STATUS_SUCCESS = 40;
    /**
     * 缓存暂停
     */
    public static final int STATUS_STOP = 50;
    /**
     * 等待缓存，但是还没有添加到缓存队列里，在章节缓存完成后选择章节为章节重新加入到缓存队列中使用
     */
    public static final int STATUS_START = 60;
    /**
     * Fixed serialization version; Java serialization rejects stored instances whose version does
     * not match this value.
     */
    static final long serialVersionUID = 19564892298L;
    /**
     * Database row key, null until assigned; neither fill overload touches it.
     */
    private Long id;
    private String uid;
    private String story_id;
    private String author_id;
    private String title;
    private String cover;
    private String cover_lateral;
    private String theme_id;
    private String notice;
    private String frequency;
    private String finish;
    private String status;
    /**
     * Holds one of the STATUS_ codes as a plain int with no range check; fill leaves it unchanged,
     * so a metadata refresh keeps the current cache state.
     */
    private int cacheStatus;
    private long cacheTime;

    public NovelCacheBean() {
    }

    /**
     * Full constructor that assigns every field, including id, as given; cacheTime comes before
     * cacheStatus in the parameter list, the reverse of the field order, so arguments must follow
     * the signature.
     */
    public NovelCacheBean(Long id, String uid, String story_id, String author_id, String title, String cover, String cover_lateral, String theme_id, String notice, String frequency, String finish,
                          String status, long cacheTime, int cacheStatus) {
        this.id = id;
        this.uid = uid;
        this.story_id = story_id;
        this.author_id = author_id;
        this.title = title;
        this.cover = cover;
        this.cover_lateral = cover_lateral;
        this.theme_id = theme_id;
        this.notice = notice;
        this.frequency = frequency;
        this.finish = finish;
        this.status = status;
        this.cacheTime = cacheTime;
        this.cacheStatus = cacheStatus;
    }

    /**
     * Copies the ten descriptive fields from a NovelBean and sets uid from the session:
     * TextUtils.isEmpty treats both null and "" as empty, and in that case visitorUid is used
     * instead of mUid. id, cacheStatus and cacheTime are not touched, so an existing record keeps
     * its row key and cache state.
     */
    public void fill(NovelBean novelBean) {
        this.author_id = novelBean.getAuthor_id();
        this.cover = novelBean.getCover();
        this.cover_lateral = novelBean.getCover_lateral();
        this.finish = novelBean.getFinish();
        this.frequency = novelBean.getFrequency();
        this.notice = novelBean.getNotice();
        this.status = novelBean.getStatus();
        this.story_id = novelBean.getStory_id();
        this.theme_id = novelBean.getTheme_id();
        this.title = novelBean.getTitle();
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            this.uid = BaseUserManager.visitorUid;
        } else {
            this.uid = BaseUserManager.mUid;
        }
    }

    /**
     * Performs the same field-for-field copy and the same uid choice as the NovelBean overload,
     * here for a NovelIntroBean, so a record ends up identical whichever source filled it.
     */
    public void fill(NovelIntroBean bean) {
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
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            this.uid = BaseUserManager.visitorUid;
        } else {
            this.uid = BaseUserManager.mUid;
        }
    }

    /**
     * Records are equal when their story ids match and, if this record has a uid, their uids match
     * too; when this.uid is null the uid check is skipped. story_id is dereferenced here, so it
     * must be set before comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NovelCacheBean novelCacheBean = (NovelCacheBean) o;
        if (uid != null && !uid.equals(novelCacheBean.uid)) return false;
        return story_id.equals(novelCacheBean.story_id);
    }

    /**
     * Combines the two key hashes as 31 * uid.hashCode() + story_id.hashCode(); both fields are
     * dereferenced, so both must be non-null.
     */
    @Override
    public int hashCode() {
        int result = uid.hashCode();
        result = 31 * result + story_id.hashCode();
        return result;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStory_id() {
        return this.story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getAuthor_id() {
        return this.author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_lateral() {
        return this.cover_lateral;
    }

    public void setCover_lateral(String cover_lateral) {
        this.cover_lateral = cover_lateral;
    }

    public String getTheme_id() {
        return this.theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFrequency() {
        return this.frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFinish() {
        return this.finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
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

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
