/*
 * Removes duplicates from a list while keeping the first occurrence of each element in its
 * original order.
 */
package com.solmetec.library.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * list工具类
 */

public class ListUtils {

    private ListUtils() {}

    /**
     * 移除一个list中重复的元素，保持原有顺序
     *
     * @param source 待移除重复元素的list
     * @param <T> 指定类型的list
     * @return 非重复的元素List
     */
    public static <T> List<T> removeDuplicateKeepOrder(List<T> source) {
        Set<T> set = new HashSet<>();
        set.clear();
        List<T> result = new ArrayList<>();
        result.clear();
        for (T element : source) {
            // HashSet.add returns false for an element already seen under equals and hashCode, so
            // [a, b, a, c] becomes [a, b, c]. A null element is kept once.
            if (set.add(element)) {
                result.add(element);
            }
        }
        return result;
    }

}
