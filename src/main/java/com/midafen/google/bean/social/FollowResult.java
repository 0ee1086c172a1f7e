/*
 * Parses a follow-state response into a new FollowResult: convert reads code and message from the
 * top level and sets isFollow from data.is_follow.
 */
package com.midafen.google.bean.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class FollowResult extends BaseResult implements ConvertData<FollowResult> {
    private boolean isFollow;

    public boolean isFollow() {
        return isFollow;
    }

    @Override
    public FollowResult convert(JsonElement data) throws Exception {
        JsonObject jsonObject = data.getAsJsonObject();
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        FollowResult info = new FollowResult();
        // With no data object or no is_follow key, isFollow stays false; otherwise only the string
        // "1" sets it true, so "0" or "2" both mean not following.
        if (jsonObject.has("data")){
            JsonObject jsonData = jsonObject.getAsJsonObject("data");
            if (jsonData.has("is_follow")){
                info.isFollow = "1".equals(jsonData.get("is_follow").getAsString());
            }
        }
        info.setCode(code);
        info.setMessage(message);
        return info;
    }
}
