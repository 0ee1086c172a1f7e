package com.midafen.xmtj.book.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

/**
 * Answer of book/create/: the id of the booklist just created.
 */
public class CreatBookResult extends BaseResult implements ConvertData<CreatBookResult> {
    private String id;

    public String getId() {
        return id;
    }

    /**
     * Reads the id from the "data" object; without it the id stays null.
     */
    @Override
    public CreatBookResult convert(JsonElement rawData) throws Exception {
        JsonObject jsonObject = rawData.getAsJsonObject();
        if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
            return new Gson().fromJson(jsonObject.getAsJsonObject("data"), CreatBookResult.class);
        }
        return this;
    }
}
