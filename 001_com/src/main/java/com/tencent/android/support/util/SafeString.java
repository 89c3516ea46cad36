/*
 * Null-tolerant string helpers. toString and concat treat null as the empty string, and both
 * equals methods count two nulls as equal while null against non-null never is.
 */
package com.tencent.android.support.util;

public class SafeString {

    private static final String EMPTY_STR = "";

    public static String toString(final CharSequence s) {
        return s == null ? EMPTY_STR : s.toString();
    }

    public static String concat(final String one, final String another) {
        String oneStr = one == null ? EMPTY_STR : one;
        String anotherStr = another == null ? EMPTY_STR : another;

        return oneStr.concat(anotherStr);
    }

    public static boolean equals(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        return a == b || (a != null && b != null && a.equalsIgnoreCase(b));
    }
}
