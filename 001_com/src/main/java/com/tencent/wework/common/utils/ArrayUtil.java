/*
 * Null-tolerant array helpers: a null array and a zero-length array both count as empty, and a
 * null array counts as length 0.
 */
package com.tencent.wework.common.utils;

public class ArrayUtil {
    public static <E> boolean isEmpty(E[] arr) {
        if (arr == null) {
            return true;
        }
        if (arr.length < 1) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(long[] arr) {
        if (arr == null) {
            return true;
        }
        if (arr.length < 1) {
            return true;
        }
        return false;
    }

    public static <E> int count(E[] arr) {
        if (arr == null) {
            return 0;
        }
        return arr.length;
    }

}
