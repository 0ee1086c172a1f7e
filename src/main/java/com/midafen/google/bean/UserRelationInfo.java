/*
 * Holds a user's fan and following counts and builds itself from a code/message/data response
 * envelope, in the same way as UserInfo.convert. When data is present, the result is a new
 * Gson-built instance stamped with code and message; otherwise the receiver is updated and
 * returned. Counts are kept as strings and parsed to int when read.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.MkzDataParseUtils;

/**
 * 用户粉丝与关注信息
 */

public class UserRelationInfo extends BaseResult implements ConvertData<UserRelationInfo> {
    private String fans_count;
    private String attentions_count;

    public UserRelationInfo() {
    }

    /**
     * Copies both counts onto the target; inherited BaseResult state is not copied.
     */
    public void copyTo(UserRelationInfo info) {
        info.fans_count = fans_count;
        info.attentions_count = attentions_count;
    }

    /** 粉丝数*/
    public int getFansCount() {
        return MkzDataParseUtils.parseInt(fans_count, 0);
    }

    public void setFansCount(int count) {
        // Stored as text so the getter can parse it back, e.g. 12 becomes "12" and reads as 12.
        this.fans_count = String.valueOf(count);
    }

    /** 关注数*/
    public int getFollowCount() {
        return MkzDataParseUtils.parseInt(attentions_count, 0);
    }

    public void setFollowCount(int count) {
        this.attentions_count = String.valueOf(count);
    }

    @Override
    public UserRelationInfo convert(JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        if (jsonObject.has("data")) {
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            Gson gson = new Gson();
            UserRelationInfo info = gson.fromJson(data, UserRelationInfo.class);
            info.setMessage(message);
            info.setCode(code);
            return info;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }
    }
}
