/*
 * Result of a read check for a chapter. It carries a URL, buy status and a key/value pair, plus
 * the base result's code and message.
 */
package com.midafen.novel.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class NovelReadCheckBean extends BaseResult implements ConvertData<NovelReadCheckBean> {
    /**
     * A response code equal to this value marks the chapter as sold out in isSlodOut.
     */
    public static String SLOD_OUT_CODE = "105";

    private String url;
    private String buy_status;
    private String value;
    private String key;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads code and message from the top level; both must be present, because a missing member
     * makes get return null and getAsString then fails. If "data" exists, it must be a JSON
     * object. Gson maps it into a new bean, which receives the code and message. Otherwise the
     * code and message are stored on this instance, which is returned.
     */
    @Override
    public NovelReadCheckBean convert(JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        if (jsonObject.has("data")) {
            jsonObject = jsonObject.get("data").getAsJsonObject();
            NovelReadCheckBean bean = new Gson().fromJson(jsonObject, NovelReadCheckBean.class);
            bean.setMessage(message);
            bean.setCode(code);
            return bean;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }
    }
    /**
     * Null or empty becomes "", so callers can compare the value without a null check.
     */
    public String getBuy_status() {
        if(TextUtils.isEmpty(buy_status)){
            return "";
        }else{
            return buy_status;
        }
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

    /**
     * True only when the code equals SLOD_OUT_CODE.
     */
    public boolean isSlodOut(){
        return SLOD_OUT_CODE.equals(this.getCode());
    }
}
