package com.solmetec.library.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类: empty checks and list difference.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * Returns a new list with the elements of source (in their order) that are not contained
     * in exclude, compared by equals. A null source gives an empty list, a null exclude a copy.
     */
    public static <T> List<T> diff(List<T> source, List<T> exclude) {
        List<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (T item : source) {
            if (exclude == null || !exclude.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
