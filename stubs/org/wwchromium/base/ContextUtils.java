package org.wwchromium.base;

import android.content.Context;

/**
 * Stand-in for the browser-core base library's holder of the application context.
 */
public class ContextUtils {
    private static Context applicationContext;

    public static void initApplicationContext(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
