/*
 * Carries a user's sign-in status as an int and parses it from a response envelope. With a data
 * object, Gson builds a new instance and code and message are set on it. Without one, the receiver
 * gets code and message and is returned.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

/**
 * 用户的签到状态
 */

public class UserSignStatus extends BaseResult implements ConvertData<UserSignStatus> {

    /**
     * An int, so it reads 0 whenever it was never set.
     */
    private int status;

    public UserSignStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public UserSignStatus convert(JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        if (jsonObject.has("data")) {
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            Gson gson = new Gson();
            UserSignStatus bean = gson.fromJson(data, UserSignStatus.class);
            bean.setMessage(message);
            bean.setCode(code);
            return bean;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }
    }
}
