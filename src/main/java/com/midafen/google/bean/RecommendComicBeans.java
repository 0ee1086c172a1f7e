/*
 * Reads a recommendation block of style, count, jsonid and a ComicBean list, and can repackage it
 * as a ComicBeanNoCountResult.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/*
 * 包含了单独的一个漫画List
 */
public class RecommendComicBeans implements ConvertData<RecommendComicBeans> {
    private int style;
    private String jsonid;
    private int count;
    private List<ComicBean> list;

    public RecommendComicBeans() {
    }

    /**
     * Copies count, list and style; jsonid is not carried over.
     */
    public ComicBeanNoCountResult ConverToComicBeanNoCountResult() {
        ComicBeanNoCountResult result = new ComicBeanNoCountResult();
        result.setCount(count);
        result.setDataList(list);
        result.setStyle(style);
        return result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getJsonid() {
        return jsonid;
    }

    public void setDataList(List<ComicBean> list) {
        this.list = list;
    }

    public List<ComicBean> getDataList() {
        return list;
    }

    /**
     * Returns null for a null or empty list, and the list itself when comicId exceeds its size.
     * Otherwise it returns a subList view of the first comicId items, so a list of 4 with comicId
     * 2 gives items 0 and 1.
     */
    public List<ComicBean> getDataListSubList(int comicId) {
        if (CollectionUtils.isEmpty(list))
            return null;
        if (comicId > list.size())
            return list;
        return list.subList(0, comicId);
    }

    @Override
    public RecommendComicBeans convert(JsonElement data) throws Exception {
        // A missing jsonid becomes "".
        JsonObject object = data.getAsJsonObject();
        String json;
        if (object.has("jsonid")) {
            json = object.get("jsonid").getAsString();
        } else {
            json = "";
        }
        // Gson fills the new instance's style, count, jsonid and list from the data object by
        // field name, and the envelope's jsonid then overwrites any jsonid the data held. Without
        // data, only jsonid changes on the receiver, which is returned.
        if (object.has("data")) {
            JsonObject jsonObject = object.get("data").getAsJsonObject();
            RecommendComicBeans commidBeans = new Gson().fromJson(jsonObject, RecommendComicBeans.class);
            commidBeans.setJsonid(json);
            return commidBeans;
        } else {
            setJsonid(json);
            return this;
        }
    }

}
