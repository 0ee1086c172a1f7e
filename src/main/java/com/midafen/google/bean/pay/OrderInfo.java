/*
 * Turns a JSON reply into a code, a message and a flat String map built from an optional "data"
 * object. convert builds and returns a new OrderInfo rather than filling the instance it is called
 * on. getCode parses the stored code text into an int when it is read.
 */
package com.midafen.google.bean.pay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo implements ConvertData<OrderInfo> {
    private String mCode;
    private String mMessage;
    private Map<String, String> mInfoMap;

    @Override
    public OrderInfo convert(JsonElement jsonElement) throws Exception {
        OrderInfo orderInfo = new OrderInfo();
        JsonObject root = jsonElement.getAsJsonObject();
        String code = root.get("code").getAsString();
        String message = root.get("message").getAsString();
        orderInfo.mCode = code;
        orderInfo.mMessage = message;

        // The map is created even when "data" is absent, so getInfo on a converted instance
        // returns an empty map, not null.
        Map<String, String> map = new HashMap<>();
        if (root.has("data")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("data").entrySet()) {
                // Each data value is read with getAsString, so a nested object makes convert
                // throw. Example: {"data":{"id":7}} gives the entry id -> "7".
                String s = entry.getValue().getAsString();
                map.put(entry.getKey(), s);
            }
        }
        orderInfo.mInfoMap = map;
        return orderInfo;
    }

    /**
     * Parses mCode on each call, with 0 passed as the default; "200" gives 200.
     */
    public int getCode() {
        return MkzDataParseUtils.parseInt(mCode, 0);
    }

    public String getMessage() {
        return mMessage;
    }

    public Map<String, String> getInfo() {
        return mInfoMap;
    }
}
