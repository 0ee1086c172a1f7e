/*
 * Represents one novel reading-history entry: the novel and chapter the user stopped at, the page,
 * read time and status, plus display data such as titles, covers and latest-chapter info. Static
 * converters move entries between this type and the HistoryBean and HistoryMergeBean types. Each
 * converter comes in a single form and a list form, and the list form converts element by element
 * and drops null results. Identity is object_id alone, so two entries for the same novel compare
 * equal whatever chapter or page they hold. modifyPageIdZero rewrites page id 0 to 1 in place, for
 * the reason its own comment gives.
 */
package com.solmetec.library.greendao_bean;

import android.text.TextUtils;

import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.bean.HistoryMergeBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelRecordBean {
    private Long id;
    private String uid;
    private String object_id;
    private String chapter_id;
    private String number;
    private int page_id;
    private long readTime;
    private String status;
    private String chapterTitle;
    private String title;
    private String cover;
    private String cover_lateral;
    private String lastChapterTitle;
    private String lastChapterId;
    private long lastChapterStartTime;
    private String finish;
    /**
     * Defaults to the string "401" for entries built by the no-arg constructor;
     * convert(HistoryBean) overwrites it with the source's type.
     */
    private String type=String.valueOf(401);
    private long look_time;

    /**
     * Full constructor; uid comes after cover_lateral in the parameter list rather than in field
     * order, so arguments must follow the signature.
     */
    public NovelRecordBean(Long id, String object_id, String chapter_id,
                           String number, int page_id, long readTime, String status,
                           String chapterTitle, String title, String cover,
                           String cover_lateral, String uid, String lastChapterTitle,
                           String lastChapterId, long lastChapterStartTime,
                           String finish, String type, long look_time) {
        this.id = id;
        this.uid = uid;
        this.object_id = object_id;
        this.chapter_id = chapter_id;
        this.number = number;
        this.page_id = page_id;
        this.readTime = readTime;
        this.status = status;
        this.chapterTitle = chapterTitle;
        this.title = title;
        this.cover = cover;
        this.cover_lateral = cover_lateral;
        this.lastChapterTitle = lastChapterTitle;
        this.lastChapterId = lastChapterId;
        this.lastChapterStartTime = lastChapterStartTime;
        this.finish = finish;
        this.type = type;
        this.look_time = look_time;
    }

    public NovelRecordBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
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

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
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

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public long getLastChapterStartTime() {
        return lastChapterStartTime;
    }

    public void setLastChapterStartTime(long lastChapterStartTime) {
        this.lastChapterStartTime = lastChapterStartTime;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    /**
     * True only when finish is exactly "2"; null or any other value means not finished.
     */
    public boolean isFinish() {
        return "2".equals(finish);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLook_time() {
        return look_time;
    }

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }

    /**
     * Compares object_id only and treats two null ids as equal; chapter, page, uid and times are
     * ignored, so a hash set keeps one entry per novel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NovelRecordBean that = (NovelRecordBean) o;
        return object_id != null ? object_id.equals(that.object_id) : that.object_id == null;
    }

    /**
     * Matches equals: the hash of object_id, or 0 when it is null.
     */
    @Override
    public int hashCode() {
        return object_id != null ? object_id.hashCode() : 0;
    }


    /**
     * Builds a minimal NovelChapter that holds only the chapter id, page id, chapter title and
     * number; content, price and the other chapter fields keep NovelChapter's defaults.
     */
    public NovelChapter convertToNovelChapter(){
        NovelChapter chapter = new NovelChapter();
        chapter.setChapter_id(getChapter_id());
        chapter.setPageId(getPage_id());
        chapter.setTitle(getChapterTitle());
        chapter.setNumber(getNumber());
        return chapter;
    }

    ////////////////////////////////////////////// 转换方法分割线 //////////////////////////////////////////////////
    /**
     * 将漫画数据库实体数据转换为网络数据库实体
     *
     * @param dbBean 漫画数据库实体
     * @return 漫画网络数据实体
     */
    public static NovelRecordBean convert(HistoryBean dbBean) {
        // Returns null for null input. Only the object id, type, chapter id, page id, read time,
        // status and look time are copied, so uid, titles and covers stay null.
        if (null != dbBean) {
            NovelRecordBean netBean = new NovelRecordBean();
            netBean.setObject_id(dbBean.getObject_id()); // 漫画的id
            netBean.setType(dbBean.getType() + ""); // 章节的类型
            netBean.setChapter_id(dbBean.getChapter_id()); // 记录当前章节id
            // A null or empty page id becomes 0; any other value goes through Integer.parseInt,
            // which turns "12" into 12 and throws NumberFormatException for non-numeric text.
            netBean.setPage_id(TextUtils.isEmpty(dbBean.getPage_id()) ? 0 : Integer.parseInt(dbBean.getPage_id())); // 记录当前页id
            netBean.setReadTime(dbBean.getRead_time()); // 阅读时间
            netBean.setStatus(dbBean.getStatus()); // 阅读状态
            netBean.setLook_time(dbBean.getLook_time());
            return netBean;
        }
        return null;
    }

    /**
     * 将漫画数据库实体列表数据转换为网络数据库实体列表
     *
     * @param dbBeanList 漫画数据库实体列表
     * @return 漫画网络数据实体列表
     */
    public static List<NovelRecordBean> convert(List<HistoryBean> dbBeanList) {
        // A null or empty list yields null, not an empty list. Otherwise each element is converted
        // in order and null results are skipped, so the result can be shorter than the input.
        if (CollectionUtils.isNotEmpty(dbBeanList)) {
            HistoryBean dbBean;
            NovelRecordBean netBean;
            List<NovelRecordBean> netBeanList = new ArrayList<>();
            for (int i = 0; i < dbBeanList.size(); i++) {
                dbBean = dbBeanList.get(i);
                netBean = convert(dbBean);
                if (null != netBean) {
                    netBeanList.add(netBean);
                }
            }
            return netBeanList;
        }
        return null;
    }

    /**
     * 将漫画数据库实体数据转为合并接口使用的实体类
     */
    public static HistoryMergeBean convertToHistoryMergeBean(NovelRecordBean dbBean){
        // Returns null for null input. The int page id becomes a string, so 0 becomes "0".
        // look_time, uid and the display fields are not carried into the merge entry.
        if (null != dbBean) {
            HistoryMergeBean netBean = new HistoryMergeBean();
            netBean.setObject_id(dbBean.getObject_id());
            netBean.setType(dbBean.getType() + "");
            netBean.setChapter_id(dbBean.getChapter_id());
            netBean.setPage_id(String.valueOf(dbBean.getPage_id()));
            netBean.setRead_time(dbBean.getReadTime());
            netBean.setStatus(dbBean.getStatus());
            return netBean;
        }
        return null;
    }

    /**
     * 将漫画数据库实体列表数据转为合并接口使用的实体类列表
     */
    public static List<HistoryMergeBean> convertToHistoryMergeBean(List<NovelRecordBean> dbBeanList){
        // Same rule as the other list converter: null or empty input gives null, null results are
        // dropped and order is kept.
        if (CollectionUtils.isNotEmpty(dbBeanList)) {
            NovelRecordBean dbBean;
            HistoryMergeBean netBean;
            List<HistoryMergeBean> netBeanList = new ArrayList<>();
            for (int i = 0; i < dbBeanList.size(); i++) {
                dbBean = dbBeanList.get(i);
                netBean = convertToHistoryMergeBean(dbBean);
                if (null != netBean) {
                    netBeanList.add(netBean);
                }
            }
            return netBeanList;
        }
        return null;
    }

    /**
     * 将PageId为0的数据强行设置为1，PageId为0会导致查询不到本地记录
     */
    public static NovelRecordBean modifyPageIdZero(NovelRecordBean bean){
        // Changes the bean in place and returns it only when its page id was 0 and is now 1; a
        // null bean, or one with any other page id, returns null. A null result therefore does not
        // mean the input was null.
        if (null != bean) {
            if (bean.getPage_id() == 0) {
                bean.setPage_id(1);
                return bean;
            }
        }
        return null;
    }

    /**
     * 将PageId为0的数据强行设置为1，PageId为0会导致查询不到本地记录
     */
    public static List<NovelRecordBean> modifyPageIdZero(List<NovelRecordBean> list){
        // Applies the single-bean change to each element and ignores its return value, so the same
        // list instance comes back with every page id 0 raised to 1; for example, page ids [0, 3]
        // become [1, 3]. Null or empty input returns null.
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                modifyPageIdZero(list.get(i));
            }
            return list;
        }
        return null;
    }
}
