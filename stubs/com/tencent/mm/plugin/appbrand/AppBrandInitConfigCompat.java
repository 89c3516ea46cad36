// Stand-in for the mini-program runtime's launch-config accessors.
package com.tencent.mm.plugin.appbrand;

import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;

public final class AppBrandInitConfigCompat {
    private AppBrandInitConfigCompat() {
    }

    public static String username(AppBrandInitConfig config) {
        return config == null ? null : config.username;
    }
}
