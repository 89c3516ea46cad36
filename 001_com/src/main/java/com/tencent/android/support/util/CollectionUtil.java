/*
 * Null-tolerant list helpers: a null list has size 0, and copy always returns a new shallow
 * ArrayList, empty for null, that can change without touching the source.
 */
package com.tencent.android.support.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {
    public static int getSizeSafely(List list) {
        return list != null ? list.size() : 0;
    }

    public static <E> List<E> copy(List<E> src) {
        if (src == null) {
            return new ArrayList<E>();
        }
        List<E> dst = new ArrayList<>();
        dst.addAll(src);
        return dst;
    }
}
