// Stand-in for the mini-program runtime's launch preconditions: the system version it needs.
package com.tencent.mm.plugin.appbrand.config;

import android.os.Build;

public class AppBrandLaunchConfigBase {
    public static final int MIN_SDK = 21;

    public static boolean isSystemVersionNotSupport() {
        return Build.VERSION.SDK_INT < MIN_SDK;
    }

    public static boolean isAppbrandNotSupport() {
        return false;
    }
}
