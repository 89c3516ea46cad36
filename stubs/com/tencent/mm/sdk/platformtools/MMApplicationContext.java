// Stand-in for the mini-program runtime's holder of the application context.
package com.tencent.mm.sdk.platformtools;

import android.app.Application;
import android.content.Context;

public final class MMApplicationContext {
    private static Context context;

    private MMApplicationContext() {
    }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Application application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null) {
                    context = application;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public static String getPackageName() {
        Context current = getContext();
        return current == null ? "" : current.getPackageName();
    }

    public static String getDefaultPreferencePath() {
        return getPackageName() + "_preferences";
    }
}
