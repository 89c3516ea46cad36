// Stand-in for the mini-program runtime's system-config accessors.
package com.tencent.mm.plugin.appbrand;

import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;

public final class AppBrandSysConfigCompat {
    private AppBrandSysConfigCompat() {
    }

    public static long runningFlag(AppBrandSysConfig config) {
        return config == null ? 0 : config.runningFlag();
    }
}
