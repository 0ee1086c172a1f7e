/*
 * Represents one comic as delivered by several server endpoints. @SerializedName alternates let
 * Gson fill the same field from differently named keys. When isAdvert is set, the bean also serves
 * as an advert slot inside a list and carries its ReadAdvert. Most numbers stay as strings that
 * getters parse through MkzDataParseUtils with fallback defaults. Equality and hashing key on
 * comic_id for comics and on the advert record id for adverts. Ordering follows the advert's y
 * coordinate, and static helpers turn beans into HistoryMergeBean records for reading history.
 */
package com.solmetec.library.base.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComicBean implements Serializable, Comparable<ComicBean> {
    public static final String TYPE_AUDIENCE_BOY = "1";
    public static final String TYPE_AUDIENCE_GIRL = "2";

    public static final int TYPE_FINISH_SERIALIZE = 1;
    public static final int TYPE_FINISH_END = 2;
    public static final int TYPE_FINISH_DEFAULT = 0;

    public static final String DEFAULT_PAGE_ID = "0";
    private boolean isAdvert;
    /**
     * Starts as an empty ReadAdvert so the coordinate getters can read its coords without a null
     * check, unless setReadAdvert later stores null.
     */
    private ReadAdvert readAdvert = new ReadAdvert();

    //漫画id
    private String comic_id;
    //漫画名称
    @SerializedName(alternate = {"comic_title"}, value = "title")
    private String comicName;

    private long comic_look_time;

    /**
     * Returns "" instead of null, so isReadCard compares safely; the field itself starts as "1".
     */
    public String getIs_read_card() {
        return TextUtils.isEmpty(is_read_card) ? "" : is_read_card;
    }

    private String is_read_card = "1"; //是否是阅读卡的漫画

    //漫画封面
    @SerializedName(alternate = {"comic_cover"}, value = "cover")
    private String cover;
    //漫画横版封面
    @SerializedName(value = "cover_lateral")
    private String coverLateral;
    //推荐封面
    private String recom_cover;
    //描述
    private String description;

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    private String is_ad;
    private String is_coupon;

    public String getIs_ad() {
        return is_ad;
    }

    public String getIs_coupon() {

        return is_coupon;
    }

    public String getLastReadChapterNum() {
        return lastReadChapterNum;
    }

    @Override
    public int hashCode() {
        // Advert items hash by record id, others by comic_id. This uses the same keys equals
        // compares; an item without its key uses the identity hash, as equals then does.
        if (isAdvert()) {
            return readAdvert == null || readAdvert.getRecord_id() == null
                    ? super.hashCode() : readAdvert.getRecord_id().hashCode();
        }
        return comic_id == null ? super.hashCode() : comic_id.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ComicBean) {
            ComicBean tempBean = (ComicBean) object;
            /**
             * 如果双方都不是广告，则判断comicId是否相等
             */
            if (!tempBean.isAdvert() && !this.isAdvert() && !TextUtils.isEmpty(comic_id)) {
                return comic_id.equals(tempBean.comic_id);
                /**
                 * 如果双方都是广告，则判断广告的recordId是否相等
                 */
            } else if (tempBean.isAdvert() && this.isAdvert() && TextUtils.isEmpty(comic_id)) {
                if (readAdvert == null || TextUtils.isEmpty(readAdvert.getRecord_id()) || tempBean.readAdvert == null) {
                    return super.equals(object);
                }
                return readAdvert.getRecord_id().equals(tempBean.readAdvert.getRecord_id());
            }
        }
        // Mixed advert/comic pairs, objects of other types and every case not matched above use
        // identity equality.
        return super.equals(object);
    }


    public long getLatest_start_time() {
        return latest_start_time;
    }

    public void setLatest_start_time(long latest_start_time) {
        this.latest_start_time = latest_start_time;
    }

    private long latest_start_time; //整个漫画的 开始 时间

    public long getComic_look_time() {
        return comic_look_time;
    }

    public void setComic_look_time(long comic_look_time) {
        this.comic_look_time = comic_look_time;
    }

    /**
     * Returns null for a null bean. object_id comes from setComicId or from an object_id key. Type
     * and status are written back as strings of their parsed ints, so an unparsable type becomes
     * "0" and an unparsable status "1".
     */
    public static HistoryMergeBean convertToHistoryMergeBean(ComicBean bean) {
        HistoryMergeBean mHistory = null;
        if (bean != null) {
            mHistory = new HistoryMergeBean();
            mHistory.setObject_id(bean.object_id);
            mHistory.setType(bean.getType() + "");
            mHistory.setChapter_id(bean.getLastReadChapterId());
            mHistory.setPage_id(bean.getLastPageId());
            mHistory.setRead_time(bean.getReadTime());
            mHistory.setStatus(bean.getStatus() + "");
        }
        return mHistory;
    }

    /**
     * Returns null, not an empty list, when CollectionUtils.isNotEmpty rejects the input; null
     * results are skipped, so the output can be shorter than the input.
     */
    public static List<HistoryMergeBean> convertToHistoryMergeBean(List<ComicBean> beans) {
        List<HistoryMergeBean> hBeans = null;
        if (CollectionUtils.isNotEmpty(beans)) {
            hBeans = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                HistoryMergeBean temp = convertToHistoryMergeBean(beans.get(i));
                if (temp != null) {
                    hBeans.add(temp);
                }
            }
        }
        return hBeans;
    }

    public String getComicId() {
        return comic_id;
    }

    public void setComicId(String comicId) {
        // Keeps object_id in step with comic_id, because the history conversion reads object_id.
        this.comic_id = comicId;
        this.object_id = comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }


    public String getRecommendCover() {
        return recom_cover;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCoverLateral() {
        return coverLateral;
    }

    public String getFeature() {
        return feature;
    }

    //亮点
    private String feature;
    //作者
    private String author_title;
    //章节个数
    @SerializedName(alternate = {"chapter_number"}, value = "chapter_num")
    private String chapter_num;
    //最后一个章节名称
    @SerializedName("latest_chapter_title")
    private String latestChapterTitle;
    //价格
    private String price;
    //阅读的章节
    @SerializedName(alternate = {"read_chapter_title"}, value = "chapter_title")
    private String chapter_title;
    //阅读次数
    @SerializedName(alternate = {"chapter_read_count"}, value = "read_count")
    protected String readCount;
    //阅票
    @SerializedName(value = "amount")
    private String ticketNum;
    //收藏数
    @SerializedName(value = "collection_count")
    protected String collectionNum;
    //专题id
    private String theme_id;
    //受众类型
    private String type;
    /**
     * Starts as "3"; getStatus falls back to 1 only when the value cannot be parsed.
     */
    @SerializedName(alternate = {"comic_status"}, value = "status")
    private String status = "3";
    //是否完结
    private String finish;

    //更新频率
    private String frequency;

    //是否有更新
    private String is_update;

    //最后一次阅读章节id
    @SerializedName(value = "chapter_id", alternate = "read_chapter_id")
    private String lastReadChapterId;
    //最后一次阅读的页码
    @SerializedName(value = "page_id", alternate = "read_page_id")
    private String lastPageId;
    //最后一次阅读的时间
    @SerializedName("read_time")
    private long read_time = 0;
    //更新时间
    @SerializedName(value = "change_time")
    protected String changeTime;

    private String is_vip;//是否是VIP漫画,'0': 否, '1': 是
    /**
     * 漫画的版权方
     */
    private int copyright;
    private String object_id;
    //漫画最后一次阅读章节
    @SerializedName(alternate = {"read_chapter_number"}, value = "read_chapter_num")
    private String lastReadChapterNum;

    private String rankTop;


    private String is_limit_free;

    public String getRankTop() {
        return rankTop;
    }

    public void setRankTop(String rankTop) {
        this.rankTop = rankTop;
    }

    public String getAuthorName() {
        return author_title;
    }

    public void setAuthorTitle(String authorName) {
        this.author_title = authorName;
    }

    public String getChapterNum() {
        return chapter_num;
    }

    public String getLastChapterTitle() {
        return latestChapterTitle;
    }

    public void setLastChapterTitle(String latestChapterTitle) {
        this.latestChapterTitle = latestChapterTitle;
    }

    public String getPrice() {
        // Never returns null: an empty or null price comes back as "-1".
        if (TextUtils.isEmpty(price)) {
            return "-1";
        }
        return price;
    }

    public void setChapterNum(String chapterNum) {
        this.chapter_num = chapterNum;
    }

    public String getChapterTitle() {
        return chapter_title;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapter_title = chapterTitle;
    }

    public long getReadCount() {
        return MkzDataParseUtils.parseLong(readCount, 0);
    }

    public int getTicketNum() {
        return MkzDataParseUtils.parseInt(ticketNum, 0);
    }

    public int getCollectionNum() {
        return MkzDataParseUtils.parseInt(collectionNum, 0);
    }


    public String getLabel() {
        return theme_id;
    }

    public int getType() {
        return MkzDataParseUtils.parseInt(type, 0);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return MkzDataParseUtils.parseInt(status, 1);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isFinish() {
        // Only the exact string "2" (TYPE_FINISH_END) counts as finished; "1" and any other value
        // do not.
        return "2".equals(finish);
    }


    public void setFinish(String finish) {
        this.finish = finish;
    }

    private static final String COMIC_STYLE_STRIP = "2";
    private static final String COMIC_STYLE_BOOK = "3";

    public boolean canShowPage() {
        // Compares the raw type string, not getType's parsed int, so only exactly "2" or "3"
        // passes.
        return TextUtils.equals(type, COMIC_STYLE_STRIP) || TextUtils.equals(type, COMIC_STYLE_BOOK);
    }

    public void setLastReadChapter(String chapterNum) {
        this.lastReadChapterNum = chapterNum;
    }

    public String getLastReadChapter() {
        return lastReadChapterNum;
    }

    public void setLastReadChapterId(String mLastReadChapterId) {
        this.lastReadChapterId = mLastReadChapterId;
    }

    public String getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastPageId(String mLastPageId) {
        this.lastPageId = mLastPageId;
    }

    /**
     * 获取漫画最后一次阅读的书籍页码
     * 默认返回值0代表从头阅读
     */
    public String getLastPageId() {
        return DEFAULT_PAGE_ID.equals(lastPageId) ? DEFAULT_PAGE_ID : lastPageId;
    }

    public long getReadTime() {
        return read_time;
    }

    public void setReadTime(long time) {
        this.read_time = time;
    }

    public long getChangeTime() {
        return MkzDataParseUtils.parseLong(changeTime, 0);
    }

    public boolean hasUpdate() {
        return TextUtils.equals(is_update, "1");
    }

    public void resetHasUpdate() {
        // After this call, hasUpdate returns false until is_update is set to "1" again.
        is_update = "0";
    }

    public boolean isVip() {
        // Only "1" means VIP here, whereas BaseUserFundInfo treats any value except "0" as VIP.
        return TextUtils.isEmpty(is_vip) ? false : "1".equals(is_vip);

    }

    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public String getThemeId() {
        return theme_id;
    }

    public int getCoordinateX() {
        // Reads coords as comma-separated ints: "120,340" gives x = 120, and empty or null coords
        // give -1.
        if (TextUtils.isEmpty(readAdvert.getCoords())) {
            return -1;
        }
        // Every piece is parsed, even the unused ones, and a piece that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        String[] arr = readAdvert.getCoords().split(",");
        int[] coords = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            coords[i] = Integer.parseInt(arr[i]);
        }
        if (coords.length >= 1) {
            return coords[0];
        }
        return -1;
    }

    public int getCoordinateY() {
        // Uses the same parse as getCoordinateX but takes the second value: "120,340" gives 340,
        // while a single value such as "120" gives -1.
        if (TextUtils.isEmpty(readAdvert.getCoords())) {
            return -1;
        }
        String[] arr = readAdvert.getCoords().split(",");
        int[] coords = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            coords[i] = Integer.parseInt(arr[i]);
        }
        if (coords.length >= 2) {
            return coords[1];
        }
        return -1;
    }


    @Override
    public int compareTo(ComicBean another) {
        // Sorts by ascending y, so beans without coords (y = -1) come before any bean with a y of
        // 0 or more.
        return this.getCoordinateY() - another.getCoordinateY();
    }


    public boolean isAdvert() {
        return isAdvert;
    }


    public void setAdvert(boolean advert) {
        isAdvert = advert;
    }

    public ReadAdvert getReadAdvert() {
        return readAdvert;
    }

    public void setReadAdvert(ReadAdvert readAdvert) {
        this.readAdvert = readAdvert;
    }

    public boolean isReadCard() {
        // Because is_read_card starts as "1", a bean never told otherwise counts as a read-card
        // comic; a null or empty value reads as "" and so as false.
        return "1".equals(getIs_read_card());
    }

    public String getIs_limit_free() {
        return is_limit_free;
    }

    public boolean isLimitFree() {
        return TextUtils.isEmpty(is_limit_free) ? false : "1".equals(is_limit_free);

    }

    public void setIs_limit_free(String is_limit_free) {
        this.is_limit_free = is_limit_free;
    }
}
