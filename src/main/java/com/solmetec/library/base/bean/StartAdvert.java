/*
 * Models an advert with timing, skip and logo settings, plus a list of content items. Numeric
 * fields arrive as strings and are converted on each read through MkzDataParseUtils, with 0 passed
 * as the fallback. The skip flag becomes a boolean that is true only for "1". Each AdContent holds
 * one item's url, type and action, plus a mutable isDownLoadSuccess flag.
 */
package com.solmetec.library.base.bean;

import android.text.TextUtils;

import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;
import java.util.List;

public class StartAdvert implements Serializable {
    private String is_skip;
    private String create_time;
    private String skip_title;
    private String title;
    private String id;
    private String start_time;
    private String end_time;
    private String show_count;
    private String update_time;
    private String show_time;
    private String status;
    private String type;
    private String action_url; // 广告外链接

    private List<AdContent> content;

    private String is_show_logo; //是否显示开机广告商标
    private String logo_url; //开机广告商标对应link

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact string "1" counts. "true", " 1" or null all give false.
     */
    public boolean isSkip() {
        return "1".equals(is_skip);
    }

    public String getSkipTitle() {
        return skip_title;
    }

    /**
     * Parsed on every call rather than cached, so the show_time string remains the stored form.
     */
    public int getShowTime() {
        return MkzDataParseUtils.parseInt(show_time, 0);
    }

    public int getShowCount() {
        return MkzDataParseUtils.parseInt(show_count, 0);
    }

    public List<AdContent> getContent() {
        return content;
    }

    public long getCreateTime() {
        return MkzDataParseUtils.parseLong(create_time, 0);
    }

    /**
     * Reading has a side effect: a null or empty update_time is replaced with "", so after the
     * first call it is never null.
     */
    public String getUpdateTime() {
        if (TextUtils.isEmpty(update_time)) {
            update_time = "";
        }
        return update_time;
    }

    public void setUpdateTime(String update_time) {
        this.update_time = update_time;
    }

    public long getStartTime() {
        return MkzDataParseUtils.parseLong(start_time, 0);
    }

    public long getEndTime() {
        return MkzDataParseUtils.parseLong(end_time, 0);
    }

    public String getIsShowLogo() {
        return is_show_logo;
    }

    public String getLogoUrl() {
        return logo_url;
    }

    public String getAction_url() {
        return action_url;
    }

    /**
     * Nested so it serializes with its parent's content list. Only url and type have setters; the
     * action fields are read-only here.
     */
    public static class AdContent implements Serializable {

        private String url;
        private String type;
        private String action_url;
        private String action_type;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getActionUrl() {
            return action_url;
        }

        public String getActionType() {
            return action_type;
        }

        /**
         * Public and mutable, default false. Nothing in this class sets it, and it is serialized
         * along with the item.
         */
        public boolean isDownLoadSuccess = false;
    }
}
