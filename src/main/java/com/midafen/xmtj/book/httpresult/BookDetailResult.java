/*
 * Turns a raw JSON response into a BookDetailResult carrying one BookBean. When the JSON has a
 * "data" object, it is parsed with Gson into a fresh result. Otherwise this instance is returned
 * unchanged.
 */
package com.midafen.xmtj.book.httpresult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midafen.xmtj.book.bean.BookBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.Ln;

public class BookDetailResult extends BaseResult implements ConvertData<BookDetailResult> {
    public BookBean data;

    @Override
    public BookDetailResult convert(JsonElement rawData) throws Exception {
        // If rawData is not a JSON object, getAsJsonObject throws, and convert passes that
        // exception on.
        JsonObject jsonObject = rawData.getAsJsonObject();
        if (jsonObject.has("data")) {
            // The new instance has only data set, and it copies no BaseResult fields from this.
            BookDetailResult dataBooklist = new BookDetailResult();
            dataBooklist.data = new Gson().fromJson(jsonObject.getAsJsonObject("data"), BookBean.class);
            Ln.d("");
            return dataBooklist;
        }
        // When there is no "data" key, the caller gets this object back with its current data.
        return this;
    }
}
