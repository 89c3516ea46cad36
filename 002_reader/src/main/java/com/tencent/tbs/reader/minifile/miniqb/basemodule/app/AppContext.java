package com.tencent.tbs.reader.minifile.miniqb.basemodule.app;

import android.content.Context;

/**
 * The host context of the mini reader, set at install time.
 */
public class AppContext {

    private static Context context = null;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
