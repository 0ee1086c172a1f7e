/*
 * Adapts a comment record to MkzCommentWrapper so that its ID, text, author, like count, time and
 * replies can be read through that interface. Author details live in the nested Passport, and the
 * user ID, name and avatar getters read through it. An instance comes either from the constructor,
 * which builds a local comment with its own Passport, or from Gson mapping guided by the
 * SerializedName annotations.
 */
package com.midafen.google.bean.cy;

import com.google.gson.annotations.SerializedName;
import com.midafen.google.business.detail.comment.MkzCommentWrapper;

import java.io.Serializable;
import java.util.List;

public class CyCommentBean implements MkzCommentWrapper<CyCommentBean>, Serializable {


    /**
     * 评论ID
     */
    private long comment_id;

    /**
     * 该评论的回复ID
     */
    private long reply_id;

    /**
     * 被回复的评论
     */
    private CyCommentBean childComment;
    /**
     * 该条评论支持的数量
     */
    private int support_count;

    /**
     * 该条评论反对的数量
     */
    private int oppose_count;

    /**
     * 该条评论被评论的数量
     */
    private int reply_count;

    /**
     * 评论的时间戳
     */
    private long create_time;

    /**
     * 用户信息
     */
    private Passport passport;

    /**
     * 评论内容
     */
    private String content;
    /**
     * ip属地
     */
    private String ip_location;
    /**
     * ip
     */
    private String ip;
    /**
     * 来源
     */
    private String from;
    /**
     * 回复列表
     */
    private List<CyCommentBean> comments;

    /**
     * 是否精华
     */
    private boolean top;
    /**
     * 扩展字段
     */
    private String metadata;
    /**
     * 质量评分
     */
    private float score;

    /**
     * 附加评论
     */
    private List<CyCommentBean> attachments;

    /**
     * Sets only the content, author and time. comment_id stays 0, so getCommentId returns "0", and
     * reply_count stays 0 until setCommentCount is called.
     */
    public CyCommentBean(String content, String userId, String nickname, String imgUrl, long createTime) {
        this.content = content;
        Passport passport = new Passport();
        passport.userId = userId;
        passport.imgUrl = imgUrl;
        passport.nickname = nickname;
        this.passport = passport;
        this.create_time = createTime;
    }


    @Override
    public String getCommentId() {
        return String.valueOf(comment_id);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUserId() {
        // Requires passport to be non-null. The constructor always creates one, but an instance
        // built from JSON gets one only if the data contains it; otherwise this getter and the
        // name and avatar getters throw NullPointerException.
        return passport.userId;
    }

    @Override
    public String getUserName() {
        return passport.nickname;
    }

    @Override
    public String getAvatar() {
        return passport.imgUrl;
    }

    @Override
    public int getLikeCount() {
        // Likes map to support_count; oppose_count has no getter here.
        return support_count;
    }

    @Override
    public long getCreateTime() {
        return create_time;
    }

    public void setSubCommentList(List<CyCommentBean> commentList) {
        this.comments = commentList;
    }

    @Override
    public List<CyCommentBean> getSubCommentList() {
        return comments;
    }

    public void setCommentCount(int count) {
        this.reply_count = count;
    }

    @Override
    public int getCommentCount() {
        // reply_count is a stored total, not the size of the comments list, so the two can differ.
        return reply_count;
    }

    @Override
    public boolean isMyLike() {
        // Always returns false, as isVip below does, so callers going through MkzCommentWrapper
        // never see these comments as liked by the user or as from a VIP.
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    private static class Passport implements Serializable {

        /**
         * 用户ID
         */
        @SerializedName(value = "user_id", alternate = {"userId"})
        public String userId;
        /**
         * 用户ID（第三方接入时的用户唯一标示）
         */
        @SerializedName("isv_refer_id")
        public String realId;
        /**
         * 用户的昵称
         */
        public String nickname;
        /**
         * 用户头像
         */
        @SerializedName("img_url")
        public String imgUrl;
        /**
         * 用户关注数量
         */
        @SerializedName("followers_count")
        public int followersCount;
        /**
         * 个性域名
         */
        @SerializedName("profile_url")
        public String profileUrl;
        /**
         * 来源平台
         */
        public String from;
        /**
         * 用户的平台ID
         */
        @SerializedName("platform_id")
        public int platformId;
        /**
         * 通行证ID
         */
        @SerializedName("passport_id")
        public String passportId;
        /**
         * Token是否过期
         */
        public boolean expired;
        /**
         * Token是否被撤销
         */
        public boolean grant;

        /**
         * 是否是加V用户
         */
        @SerializedName("is_official")
        public boolean isOfficial;

        /**
         * 是否有分享字段
         */
        @SerializedName("is_shared")
        public boolean isShared;
    }
}
