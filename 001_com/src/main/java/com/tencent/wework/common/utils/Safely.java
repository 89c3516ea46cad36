package com.tencent.wework.common.utils;

import java.util.Collection;
import java.util.Map;

/** Null-safe sizes: a null collection, map, array or text counts as empty. */
public final class Safely {
    private Safely() {
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
