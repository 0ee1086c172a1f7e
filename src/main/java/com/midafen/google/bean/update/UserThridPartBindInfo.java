/*
 * Holds which third-party accounts a user has linked, and the nicknames on them. convert builds a
 * new instance from the response's data object with Gson, whose field names match the JSON keys,
 * and sets code and message on it. copyTo lets a caller move those values onto an existing object.
 * Bind states stay as raw strings and become booleans only when read.
 */
package com.midafen.google.bean.update;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class UserThridPartBindInfo extends BaseResult implements ConvertData<UserThridPartBindInfo>{

    private String email;
    /**
     * Each bind-status field keeps the server string, and its getter reports bound only for "1",
     * so "0", other text or null all read as unbound.
     */
    private String qq_bind_status;
    private String wechat_bind_status;
    private String weibo_bind_status;
    private String qq_nickname;
    private String wechat_nickname;
    private String weibo_nickname;
    private String google_nickname;
    private String facebook_nickname;
    private String google_bind_status;
    private String facebook_bind_status;
    private String twitter_bind_status;
    private String twitter_nickname;

    /**
     * Copies all thirteen fields declared here but not code or message from BaseResult, so the
     * target keeps its own status; a null target throws NullPointerException.
     */
    public void copyTo(UserThridPartBindInfo to) {
        to.email = this.email;
        to.qq_bind_status = this.qq_bind_status;
        to.wechat_bind_status = this.wechat_bind_status;
        to.weibo_bind_status = this.weibo_bind_status;
        to.qq_nickname = this.qq_nickname;
        to.wechat_nickname = this.wechat_nickname;
        to.weibo_nickname = this.weibo_nickname;
        to.google_nickname = this.google_nickname;
        to.facebook_nickname = this.facebook_nickname;
        to.google_bind_status = this.google_bind_status;
        to.facebook_bind_status = this.facebook_bind_status;
        to.twitter_bind_status = this.twitter_bind_status;
        to.twitter_nickname = this.twitter_nickname;
    }

    @Override
    public UserThridPartBindInfo convert(JsonElement data) throws Exception {
        JsonObject jsonObject = data.getAsJsonObject();
        // code and message are read before the branch so both paths can set them; a missing key
        // makes the next call throw.
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        if (jsonObject.has("data")) {
            JsonObject je = jsonObject.get("data").getAsJsonObject();
            // Gson matches keys such as qq_bind_status to the fields by name, ignores keys with no
            // field and leaves absent fields null.
            UserThridPartBindInfo info = new Gson().fromJson(je, UserThridPartBindInfo.class);
            info.setMessage(message);
            info.setCode(code);
            return info;
        } else {
            // Without data this object's own fields are kept, and only code and message are
            // updated.
            setCode(code);
            setMessage(message);
        }
        return this;
    }


    public String getTwitter_nickname() {
        return twitter_nickname;
    }

    public void setTwitter_nickname(String twitter_nickname) {
        this.twitter_nickname = twitter_nickname;
    }

    /**
     * Named like a getter for the string field but returns a boolean: true only when
     * twitter_bind_status is "1".
     */
    public boolean getTwitter_bind_status() {
        return "1".equals(twitter_bind_status);
    }

    /**
     * Stores the raw status, so setTwitter_bind_status("1") makes the getter true and "0" makes it
     * false.
     */
    public void setTwitter_bind_status(String twitter_bind_status) {
        this.twitter_bind_status = twitter_bind_status;
    }

    /**
     * Same "1" test as the Twitter getter, applied to google_bind_status.
     */
    public boolean getGoogle_bind_status() {
        return "1".equals(google_bind_status);
    }

    public void setGoogle_bind_status(String google_bind_status) {
        this.google_bind_status = google_bind_status;
    }

    public boolean getFacebook_bind_status() {
        return "1".equals(facebook_bind_status);
    }

    public void setFacebook_bind_status(String facebook_bind_status) {
        this.facebook_bind_status = facebook_bind_status;
    }

    /**
     * Nicknames are returned as stored, so they are null when convert found no matching key in
     * data.
     */
    public String getGoogle_nickname() {
        return google_nickname;
    }

    public void setGoogle_nickname(String google_nickname) {
        this.google_nickname = google_nickname;
    }

    public String getFacebook_nickname() {
        return facebook_nickname;
    }

    public void setFacebook_nickname(String facebook_nickname) {
        this.facebook_nickname = facebook_nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isQqBind(){
        return "1".equals(qq_bind_status);
    }

    /**
     * Takes the raw server string, not a boolean: "1" makes isQqBind true, and "0" or null makes
     * it false.
     */
    public void setQqBindStatus(String qq_bind_status) {
        this.qq_bind_status = qq_bind_status;
    }

    public boolean isWechatBind(){
        return "1".equals(wechat_bind_status);
    }

    /**
     * Like setQqBindStatus, the stored string is tested against "1" only when isWechatBind is
     * called.
     */
    public void setWechatBindStatus(String wechat_bind_status) {
        this.wechat_bind_status = wechat_bind_status;
    }

    public boolean isWeiboBind(){
        return "1".equals(weibo_bind_status);
    }

    public void setWeiboBindStatus(String weibo_bind_status) {
        this.weibo_bind_status = weibo_bind_status;
    }

    public String getQqNickname() {
        return qq_nickname;
    }

    public void setQqNickname(String qq_nickname) {
        this.qq_nickname = qq_nickname;
    }

    public String getWechatNickname() {
        return wechat_nickname;
    }

    public void setWechatNickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public String getWeiboNickname() {
        return weibo_nickname;
    }

    public void setWeiboNickname(String weibo_nickname) {
        this.weibo_nickname = weibo_nickname;
    }
}
