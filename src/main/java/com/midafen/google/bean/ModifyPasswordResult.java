/*
 * Parses a response whose data object carries a sign value.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class ModifyPasswordResult extends BaseResult implements ConvertData<ModifyPasswordResult> {
    private Data data;

    /**
     * Returns "" only when data is absent; a data object without sign yields null.
     */
    public String getSign() {
        return data != null ? data.sign : "";
    }

    /**
     * Builds a fresh instance from the whole element and leaves the receiver untouched.
     */
    @Override
    public ModifyPasswordResult convert(JsonElement data) throws Exception {
        return new Gson().fromJson(data, ModifyPasswordResult.class);
    }

    private static class Data {
        private String sign;
    }
}
