/*
 * Parses a registration response into a bean that exposes its expiry value as an int. It
 * implements ConvertData so that the response's top-level code and message are copied onto the
 * parsed result.
 */
package com.midafen.google.bean.auth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.MkzDataParseUtils;

public class RegisterGetNumBean extends BaseResult implements ConvertData<RegisterGetNumBean> {

    /**
     * 过期时间
     */
    private String expires_in;

    public int getExpiresIn() {
        return MkzDataParseUtils.parseInt(expires_in, 0);
    }

    @Override
    public RegisterGetNumBean convert(JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Both "code" and "message" must be present; otherwise get returns null and getAsString
        // throws NullPointerException.
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        RegisterGetNumBean result;
        // When "data" is present, Gson maps its object onto a fresh instance; when it is absent,
        // an empty instance is used. If "data" is present but not a JSON object, getAsJsonObject
        // throws ClassCastException.
        if (jsonObject.has("data")) {
            JsonObject object = jsonObject.getAsJsonObject("data");
            result = new Gson().fromJson(object, RegisterGetNumBean.class);

        } else {
            result = new RegisterGetNumBean();
        }
        result.setCode(code);
        result.setMessage(message);
        return result;
    }
}
