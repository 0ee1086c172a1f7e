/*
 * Holds one comic chapter's data and keeps most numeric fields as strings, converting them on
 * access. The int and long setters store String.valueOf of the value, and the getters parse it
 * back through MkzDataParseUtils with 0 as the fallback argument; for example setPrice(30) stores
 * "30" and getPrice() parses it back to 30. The VIP and theater flags are true only when their
 * string is exactly "1", while purchase state is read from buy_status. Image sizes are kept in
 * three slots keyed by width spec strings, written by setChapterSizeInfo and read by getWidthArray
 * or getDiskConsume.
 */
package com.solmetec.library.greendao_bean.dependbean;

import android.text.TextUtils;

import com.solmetec.library.utils.MkzDataParseUtils;
import com.solmetec.library.utils.StringUtils;

import java.io.Serializable;

public class ChapterInfo implements Serializable {

    public long getChangeTime() {
        return MkzDataParseUtils.parseLong(change_time, 0);
    }

    private String chapter_id;
    private String number;
    private String sort;//临时章节要用排序
    private String title_alias;//展示章节名
    private String title;
    private String cover;
    private String is_vip;
    private String price;
    private String buy_status;//章节是否已购买,是购买过返回的就是0或1
    private String read_count;
    private String start_time;
    /**
     * The page count is the only count held as a plain int, so getPageSize and setPageSize do no
     * parsing.
     */
    private int pageSize;
    private String width_800;
    private String width_1000;
    private String width_1200;
    private boolean isDownload;//章节是否为下载章节
    private boolean isRead;//章节是否已读
    private String change_time;
    private String is_theater;
    private String chapterStatus; //本返回不提供，仅供客户端使用
    /**
     * 是否是专辑章节
     */
    public boolean isSpecialChapter() {
        // Uses "1".equals, so a null is_theater yields false rather than throwing.
        return "1".equals(is_theater);
    }

    public int getNumber() {
        return MkzDataParseUtils.parseInt(number, 0);
    }

    public int getSort() {
        return MkzDataParseUtils.parseInt(sort, 0);
    }

    public String getShowNumber() {
        return title_alias;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public int getPrice() {
        return MkzDataParseUtils.parseInt(price, 0);
    }

    /**
     * 阅读次数
     */
    public int getReadCount() {
        return MkzDataParseUtils.parseInt(read_count, 0);
    }

    /**
     * 漫画发布时间(时间戳)
     */
    public long getStartTime() {
        return MkzDataParseUtils.parseLong(start_time, 0);
    }

    /**
     * 页数
     */
    public int getPageSize() {
        return pageSize;
    }


    public String getChapterId() {
        return chapter_id;
    }

    public void setChapterId(String chapterId) {
        this.chapter_id = chapterId;
    }

    public void setNumber(int number) {
        this.number = String.valueOf(number);
    }

    public void setSort(int sort) {
        this.sort = String.valueOf(sort);
    }

    public void setTitleAlias(String titleAlias) {
        this.title_alias = titleAlias;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIsVip(String isVip) {
        this.is_vip = isVip;
    }

    public void setPrice(int price) {
        this.price = String.valueOf(price);
    }

    public void setReadCount(int readCount) {
        this.read_count = String.valueOf(readCount);
    }

    public void setStartTime(long startTime) {
        this.start_time = String.valueOf(startTime);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    /**
     * The chapter counts as bought whenever StringUtils.isNotEmpty accepts buy_status and the
     * value is not "0"; for example "1" or "2" return true, while "0" returns false. setHasBought
     * writes only "1" or "0", so after a call to it this method mirrors the flag that was passed
     * in.
     */
    public boolean hasBought() {
        return StringUtils.isNotEmpty(buy_status) && !"0".equals(buy_status);
    }

    public void setBuyStatus(String buyStatus) {
        this.buy_status = buyStatus;
    }

    public String getBuyStatus() {
        return buy_status;
    }

    public void setHasBought(boolean hasBought) {
        if (hasBought) {
            this.buy_status = "1";
        } else {
            this.buy_status = "0";
        }
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsTheater(String isTheater) {
        this.is_theater = isTheater;
    }


    /**
     * 按图片宽度规格记录章节图片大小
     *
     * @param pageWidth  图片宽度规格key
     * @param contentLen 图片大小
     */
    public void setChapterSizeInfo(String pageWidth, String contentLen) {
        // pageWidth must not be null, since a switch on a null String throws NullPointerException;
        // any key other than the three listed, such as "!page-600-x", is filed under width_800.
        switch (pageWidth) {
            case "!page-800-x":
                this.width_800 = contentLen;
                break;
            case "!page-1000-x":
                this.width_1000 = contentLen;
                break;
            case "!page-1200-x":
                this.width_1200 = contentLen;
                break;
            default:
                this.width_800 = contentLen;
                break;
        }
    }


    /**
     * Slots are ordered 800, 1000, 1200; for example, after setChapterSizeInfo("!page-1200-x",
     * "5000"), index 2 parses to 5000.
     */
    public long[] getWidthArray() {
        return new long[]{MkzDataParseUtils.parseLong(width_800, 0), MkzDataParseUtils.parseLong(width_1000, 0), MkzDataParseUtils.parseLong(width_1200, 0)};
    }

    /**
     * @param pageWidth 图片宽度规格key
     * @return 这个章节图片的大小，由pageWidth决定
     */
    public long getDiskConsume(String pageWidth) {
        // An empty or null key falls back to the 800 slot before the switch is reached, which lets
        // this method accept a null that setChapterSizeInfo cannot take.
        if (TextUtils.isEmpty(pageWidth)){
            return MkzDataParseUtils.parseLong(width_800, 0);
        }
        switch (pageWidth) {
            case "!page-800-x":
                return MkzDataParseUtils.parseLong(width_800, 0);
            case "!page-1000-x":
                return MkzDataParseUtils.parseLong(width_1000, 0);
            case "!page-1200-x":
                return MkzDataParseUtils.parseLong(width_1200, 0);
            default:
                return MkzDataParseUtils.parseLong(width_800, 0);
        }
    }

    public String getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(String chapterStatus) {
        this.chapterStatus = chapterStatus;
    }
}
