/*
 * Reads a response holding a jsonid and an optional data array, and stores both on the receiver,
 * which convert then returns. convert never sets style, so it stays at its default of 0 unless
 * setStyle is called.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solmetec.library.base.bean.ConvertData;

import java.util.List;

/**
 * 猜你喜欢（封装类）
 */
public class GuessYouLikeComicBeans implements ConvertData<GuessYouLikeComicBeans> {
    private int style;
    private String jsonid;
    private List<ComicBeanNoCountResult> list;

    public GuessYouLikeComicBeans() {
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setJsonid(String jsonid) {
        this.jsonid = jsonid;
    }

    /**
     * Never returns null: a null or empty jsonid gives "".
     */
    public String getJsonid() {
        return TextUtils.isEmpty(jsonid) ? "" : jsonid;
    }

    public void setDataList(List<ComicBeanNoCountResult> list) {
        this.list = list;
    }

    public List<ComicBeanNoCountResult> getDataList() {
        return list;
    }


    @Override
    public GuessYouLikeComicBeans convert(JsonElement data) throws Exception {
        JsonObject object = data.getAsJsonObject();
        // jsonid must be present in the response. data may be missing, in which case the list
        // keeps its previous value.
        String json = object.get("jsonid").getAsString();
        if (object.has("data")) {
            JsonElement obj = object.get("data");
            // The TypeToken keeps the element type, so Gson builds ComicBeanNoCountResult items
            // rather than untyped maps.
            list = new Gson().fromJson(obj, new TypeToken<List<ComicBeanNoCountResult>>() {
            }.getType());
        }
        setJsonid(json);
        return this;
    }
}
