package com.garsadex.sdk.Internal;

import android.content.Context;

/**
 * Stand-in for the VPN SDK's shared state: the application context it was started with. getContext
 * is null until init has run.
 */
public class GarsadexCore {

    private static volatile Context context = null;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
