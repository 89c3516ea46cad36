package org.wwchromium.base;

import android.content.Context;

/**
 * Stand-in for the browser-core base library's path helper: keeps the data directory suffix; the
 * cache directory is the app's cache directory.
 */
public class PathUtils {
    private static String dataDirectorySuffix;

    public static void setDataDirectorySuffix(String suffix) {
        dataDirectorySuffix = suffix;
    }

    public static String getCacheDirectory() {
        Context context = ContextUtils.getApplicationContext();
        return context == null ? null : context.getCacheDir().getPath();
    }
}
