// Stand-in for the mini-program runtime's general helpers (null checks, clocks, closing).
package com.tencent.mm.sdk.platformtools;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class Util {
    private Util() {
    }

    public static boolean isNullOrNil(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrNil(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrNil(byte[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isNullOrNil(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static String nullAsNil(String value) {
        return value == null ? "" : value;
    }

    public static long currentTicks() {
        return android.os.SystemClock.elapsedRealtime();
    }

    public static long nowMilliSecond() {
        return System.currentTimeMillis();
    }

    public static long nowSecond() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long milliSecondsToNow(long before) {
        return System.currentTimeMillis() - before;
    }

    public static List<String> stringsToList(String[] values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            list.addAll(Arrays.asList(values));
        }
        return list;
    }

    public static void qualityClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
