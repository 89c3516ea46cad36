package com.tencent.common.utils;

import java.util.Locale;

/**
 * Stand-in for the browser host's string helper.
 */
public class StringUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A byte count as text, e.g. 512 gives "512B" and 1536 gives "1.50KB". */
    public static String getSizeString(long size) {
        if (size < 1024) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
