/*
 * Models one entry of a user's activity feed: an id, a type code, a creation time in seconds, an
 * image, text and an ExtentInfo with comic or gift details. The type string is compared with the
 * TYPE_ constants, and which ExtentInfo fields apply depends on it. Numeric values arrive as
 * strings and are parsed when read.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 用户动态
 */

public class UserActiveEvent {
    /** 漫画评论类型 */
    public static final String TYPE_MODE = "1";
    public static final String TYPE_COMIC_COMMENT = "1";
    /** 赠送会员月票类型 */
    public static final String TYPE_DONATE_MONTH_TICKET = "3";
    /** 赠送礼物类型 */
    public static final String TYPE_DONATE_GIFT = "2";

    /**
     * Gson fills id from the JSON key dynamic_id; the other fields use their own names as keys.
     */
    @SerializedName("dynamic_id")
    private String id;
    private String type;
    private String create_time;
    private String image;
    private String content;
    private ExtentInfo extend; // 漫画评论数据为解析类

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    /** 动态创建时间 */
    public long getCreateTime() {
        // Parses the stored seconds with MkzDataParseUtils, passing 0 as the fallback value.
        return MkzDataParseUtils.parseLong(create_time, 0);
    }

    public long getCreateTimeInMill() {
        // Converts seconds to milliseconds, e.g. 1500 becomes 1500000; a time that parsed to 0
        // stays 0.
        return getCreateTime() * 1000;
    }

    public ExtentInfo getExtentInfo() {
        return extend;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing event, as in event.new
     * ExtentInfo().
     */
    public class ExtentInfo {
        private String type;
        private String comic_id;
        private String comic_cover;
        private String comic_title;
        private String read_count;
        private String feature;

        private String gift_title;
        private String gift_price;
        private String gift_num;    // 赠送了多少张月票

        public String getType() {
            return type;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public String getComicId() {
            return comic_id;
        }

        public void setComicId(String comic_id) {
            this.comic_id = comic_id;
        }

        public String getCover() {
            return comic_cover;
        }

        public void setCover(String comic_cover) {
            this.comic_cover = comic_cover;
        }

        public String getComicName() {
            return comic_title;
        }

        public void setComicName(String comic_title) {
            this.comic_title = comic_title;
        }

        public int getReadCount() {
            // read_count is kept as text; setReadCount writes String.valueOf(n), so a value set
            // here parses back to the same int, e.g. 42 to "42" to 42.
            return MkzDataParseUtils.parseInt(read_count, 0);
        }

        public void setReadCount(int read_count) {
            this.read_count = String.valueOf(read_count);
        }

        public String getGiftTitle() {
            return gift_title;
        }

        public void setGiftTitle(String gift_title) {
            this.gift_title = gift_title;
        }

        public String getGiftPrice() {
            return gift_price;
        }

        public void setGiftPrice(String gift_price) {
            this.gift_price = gift_price;
        }

        public String getGiftNum() {
            return gift_num;
        }

        public void setGiftNum(String gift_num) {
            this.gift_num = gift_num;
        }
    }
}
