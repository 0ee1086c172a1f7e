/*
 * Contract for result types that build an instance of themselves from a parsed JSON tree.
 */
package com.solmetec.library.base.bean;

import com.google.gson.JsonElement;

public interface ConvertData<T> {
    T convert(JsonElement element) throws Exception;
}
