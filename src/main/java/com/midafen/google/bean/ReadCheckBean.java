/*
 * Parses a read-check response envelope into buy_status, key and value, with the envelope's code
 * and message attached.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class ReadCheckBean extends BaseResult implements ConvertData<ReadCheckBean> {
    private String buy_status;
    private String key;
    private String value;

    /**
     * When data is present, a new instance is built from it and given code and message; otherwise
     * the receiver gets them and is returned. has() is true for an explicit JSON null, and
     * getAsJsonObject then throws IllegalStateException, so data must be an object whenever the
     * key is present.
     */
    @Override
    public ReadCheckBean convert(JsonElement data) throws Exception {
        JsonObject object = data.getAsJsonObject();
        String code = object.get("code").getAsString();
        String message = object.get("message").getAsString();
        if (object.has("data")) {
            JsonObject jsonObject = object.get("data").getAsJsonObject();
            ReadCheckBean json = new Gson().fromJson(jsonObject, ReadCheckBean.class);
            json.setMessage(message);
            json.setCode(code);
            return json;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }
    }

    /**
     * Never returns null: a null or empty buy_status gives "".
     */
    public String getBuy_status() {
        return TextUtils.isEmpty(buy_status)?"":buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
