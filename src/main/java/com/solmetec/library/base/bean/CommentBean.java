/*
 * Holds one comment or reply as read by Gson. Flags are kept as '0'/'1' strings, and counts and
 * times as strings that are parsed when read. The boolean getters isVip, isAuthor, isSticky and
 * isOfficial test for the exact string "1", so null or any other value means false. reply_id is
 * filled from either an id or a reply_id key. Equality and hashing use comment_id alone, so two
 * objects with the same comment_id but different reply ids are equal.
 */
package com.solmetec.library.base.bean;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

public class CommentBean implements Serializable {

    private String label;//标签
    private String is_vip;//是否是会员:'0': 否 '1': 是
    private String vip_type;//vip类型 :'0': 普通 '1': 普通黄金vip '2': 黑金VIP
    private boolean isMyLike;//是否点赞了
    private String comment_id;
    @SerializedName(value = "id", alternate = "reply_id")
    private String reply_id;//评论回复id
    private String nickname;//用户名
    private String content;//评论内容
    private String avatar;//头像
    private String image;
    private String avatar_pendant;//头像挂件
    private String uid;
    private String username;
    private String like_count;//喜欢数量
    private String reply_count;//回复数量
    private String create_time;//创建时间
    private String is_stick;//是否是置顶 '0'：否 '1'：是
    private boolean isIdentify;//是否是认证用户
    private String is_author;//是否是作者 '0'：否 '1'：是
    private String role;//官方

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCommentId(String commentId) {
        this.comment_id = commentId;
    }

    public String getCommentId() {
        return comment_id;
    }

    public String getCommentReplyId() {
        return reply_id;
    }

    public void setUid(String userId) {
        this.uid = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public String getUserName() {
        return username;
    }

    public void setAvatar(String userIcon) {
        this.avatar = userIcon;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setContent(String commentContent) {
        this.content = commentContent;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return this.image;
    }


    /**
     * Stores the count as a decimal string so that getLikeCount reads it back: 12 is saved as "12"
     * and returned as 12.
     */
    public void setLikeCount(int praiseCount) {
        this.like_count = String.valueOf(praiseCount);
    }

    public int getLikeCount() {
        // A missing or unparsable count reads as 0.
        return MkzDataParseUtils.parseInt(like_count, 0);
    }

    public void setReplyCount(int praiseCount) {
        this.reply_count = String.valueOf(praiseCount);
    }

    public int getReplyCount() {
        return MkzDataParseUtils.parseInt(reply_count, 0);
    }


    public long getCreateTime() {
        // Returns 0 when create_time is missing or not a number.
        return MkzDataParseUtils.parseLong(create_time, 0);
    }

    public void setCreate_time(String commentDate) {
        this.create_time = commentDate;
    }

    public boolean isMyLike() {
        return isMyLike;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.isMyLike = likeStatus;
    }

    public void setIsVip(boolean isVip) {
        // Writes the same '1'/'0' encoding that isVip reads.
        this.is_vip = isVip ? "1" : "0";
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    /**
     * A vip_type of "0", null or any other unknown value makes both isBlackGoldVip and isPtGoldVip
     * false.
     */
    public boolean isBlackGoldVip() {
        return "2".equals(vip_type);
    }

    public boolean isPtGoldVip() {
        return "1".equals(vip_type);
    }

    public boolean isSticky() {
        return "1".equals(is_stick) ? true : false;
    }


    public boolean isIdentify() {
        return isIdentify;
    }

    public void setIsIdentify(boolean isIdentify) {
        this.isIdentify = isIdentify;
    }

    public boolean isAuthor() {
        return "1".equals(is_author);
    }

    public boolean isOfficial() {
        return "1".equals(role);
    }

    public String getAvatar_pendant() {
        return avatar_pendant;
    }

    public void setAvatar_pendant(String avatar_pendant) {
        this.avatar_pendant = avatar_pendant;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires an exact class match, so a subclass instance never equals a CommentBean.
        if (obj == null || getClass() != obj.getClass()) return false;

        CommentBean commentBean = (CommentBean) obj;

        return comment_id.equals(commentBean.comment_id);
    }

    @Override
    public int hashCode() {
        return comment_id != null ? comment_id.hashCode() : 0;
    }
}
