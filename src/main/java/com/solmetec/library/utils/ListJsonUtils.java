/*
 * Converts between JSON array strings and typed lists with Gson, returning an empty list or an
 * empty string when parsing fails.
 */
package com.solmetec.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * list转json串工具类
 */

public class ListJsonUtils {

    private ListJsonUtils() {}

    /**
     * 由json数组串得到对应的list
     * 先反序列化为JsonObject列表，再逐个转换为目标类型
     * @param target 构建的对象的类型
     * @param jsonString 存储list的json串
     * @param <T> 泛型
     * @return 解析得到的列表
     */
    public static <T> List<T> getListByJsonArrayString(Class<T> target, String jsonString){
        List<T> list = new ArrayList<>();
        if(null != jsonString && 0 != jsonString.length()) {
            try {
                // Generic T is erased at runtime, so the array is first read as JsonObject
                // elements and each one is then converted with the concrete class.
                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonString, type);
                for (JsonObject jsonobject : jsonObjs) {
                    list.add(new Gson().fromJson(jsonobject, target));
                }
            } catch (JsonSyntaxException e) {
                // Elements added before a syntax error are discarded, so the caller gets an empty
                // list instead of a partial one.
                list.clear();
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 由list得到对应的json数组串
     * @param list {@link List} 转化为json数组串的列表
     * @param <T> 泛型
     * @return {@link String} 此列表转化得到的json串
     */
    public static <T> String getJsonArrayStringByList(List<T> list) {
        String jsonString;
        try {
            // Gson writes a null list as the string "null".
            jsonString = new Gson().toJson(list);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            jsonString = "";
        }
        return jsonString;
    }

}
