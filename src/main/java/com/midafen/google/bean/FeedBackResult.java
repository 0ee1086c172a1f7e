/*
 * Turns a JSON response envelope with code, message and an optional data object into a
 * FeedBackResult. When data is present, convert builds a new instance from that object, replaces
 * its data field with a flat string map of the object's entries, and copies code and message onto
 * it. Without data, it writes code and message onto the receiver and returns the receiver. getId
 * then reads the "id" entry of that map.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

import java.util.HashMap;
import java.util.Map;

public class FeedBackResult extends BaseResult implements ConvertData<FeedBackResult> {
    private HashMap<String, String> data;

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }

    /**
     * Returns null when the map is null or empty, or when its "id" entry is missing or empty; e.g.
     * {"id":""} gives null and {"id":"42"} gives "42".
     */
    public String getId() {
        return data == null || data.isEmpty() || TextUtils.isEmpty(data.get("id")) ? null : data.get("id");
    }

    @Override
    public FeedBackResult convert(JsonElement data) throws Exception {
        // Code and message are read before the branch so that both the new instance and the
        // receiver carry them.
        JsonObject object = data.getAsJsonObject();
        String code = object.get("code").getAsString();
        String message = object.get("message").getAsString();
        // An explicit JSON null for data takes the else branch, the same as a missing key.
        if (object.has("data") && !object.get("data").isJsonNull()) {
            JsonObject jsonObject = object.get("data").getAsJsonObject();
            FeedBackResult result = new Gson().fromJson(jsonObject, FeedBackResult.class);
            result.setMessage(message);
            result.setCode(code);
            if (jsonObject != null && !jsonObject.isJsonNull()) {
                try {
                    // Replaces whatever the whole-object parse above put in the field, with each
                    // value in its string form.
                    HashMap<String, String> map = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        JsonElement value = entry.getValue();
                        // Primitives keep their string form (the number 5 becomes "5"), JSON null
                        // stays null, and nested objects or arrays are stored as their JSON text,
                        // such as {"a":1}.
                        map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString()
                                : value.isJsonNull() ? null : value.toString());
                    }
                    result.setData(map);
                } catch (JsonSyntaxException j) {
                    j.printStackTrace();
                }
            }
            return result;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }

    }
}
