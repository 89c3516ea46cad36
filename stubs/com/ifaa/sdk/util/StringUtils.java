package com.ifaa.sdk.util;

/**
 * Stand-in for the IFAA authentication SDK's string helper.
 */
public class StringUtils {

    /** True for null, the empty string, or a string of whitespace only. */
    public static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
