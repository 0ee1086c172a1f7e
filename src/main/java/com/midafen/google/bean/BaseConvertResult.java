/*
 * Turns a JSON element into a plain result by mapping it onto this same class, with a new Gson
 * instance on each call.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

public class BaseConvertResult extends BaseResult implements ConvertData<BaseConvertResult> {
    @Override
    public BaseConvertResult convert(JsonElement jsonElement) throws Exception {
        return  new Gson().fromJson(jsonElement, BaseConvertResult.class);
    }
}
