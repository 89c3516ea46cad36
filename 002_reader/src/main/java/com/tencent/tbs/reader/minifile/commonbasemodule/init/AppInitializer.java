package com.tencent.tbs.reader.minifile.commonbasemodule.init;

import android.content.Context;

/**
 * Keeps the application context that the reader's modules read their resources and settings from.
 */
public class AppInitializer {

    private static Context appContext = null;

    public static void init(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
