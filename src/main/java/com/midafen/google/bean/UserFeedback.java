/*
 * Read-only record of one user feedback entry. It holds the user's submission (title, image,
 * content, contact details, type, platform and app versions) and the reply side (admin id, reply
 * text, status). All fields are strings; only the two timestamps are converted, to long, when
 * read. No setters exist, so only reflective mapping or the class itself can fill the fields.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 用户反馈数据
 */

public class UserFeedback {
    private String id;
    private String uid;
    private String title;
    private String image;
    private String content;
    private String email;

    private String mobile;
    private String qq;

    private String remark;

    private String type;   // 反馈类型
    private String platform_type;
    private String platform_version;
    private String app_version;

    private String admin_id;
    private String reply_content;
    private String status;      // 反馈状态

    private String create_time;
    private String update_time;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQq() {
        return qq;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public String getPlatformType() {
        return platform_type;
    }

    public String getPlatformVersion() {
        return platform_version;
    }

    public String getAppVersion() {
        return app_version;
    }

    public String getAdminId() {
        return admin_id;
    }

    public String getReplyContent() {
        return reply_content;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        // Parsed with MkzDataParseUtils using 0 as the fallback. No seconds-to-milliseconds
        // conversion is offered here, so callers get the raw stored number.
        return MkzDataParseUtils.parseLong(create_time, 0);
    }

    public long getUpdateTime() {
        return MkzDataParseUtils.parseLong(update_time, 0);
    }
}
