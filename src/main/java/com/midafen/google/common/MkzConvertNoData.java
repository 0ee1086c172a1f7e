package com.midafen.google.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetec.library.base.bean.ConvertData;

/**
 * Result read from a whole answer that has no code/message/data envelope, into the subclass's own type.
 */
public abstract class MkzConvertNoData<T> implements ConvertData<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T convert(JsonElement element) throws Exception {
        return (T) new Gson().fromJson(element, getClass());
    }
}
