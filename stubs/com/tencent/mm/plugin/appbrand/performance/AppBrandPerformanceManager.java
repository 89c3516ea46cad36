// Stand-in for the mini-program runtime's performance panel: not part of this stand-in, so it is off and dumps nothing.
package com.tencent.mm.plugin.appbrand.performance;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public final class AppBrandPerformanceManager {
    private AppBrandPerformanceManager() {
    }

    public static boolean isPanelEnabled(AppBrandRuntime runtime) {
        return false;
    }

    public static boolean dumpTrace(AppBrandRuntime runtime) {
        return false;
    }
}
