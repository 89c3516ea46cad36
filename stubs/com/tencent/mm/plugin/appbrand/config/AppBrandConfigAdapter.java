// Stand-in for the mini-program runtime's config conversions.
package com.tencent.mm.plugin.appbrand.config;

import com.tencent.mm.plugin.appbrand.jsapi.file.AppBrandStorageConfig;

public final class AppBrandConfigAdapter {
    private AppBrandConfigAdapter() {
    }

    public static AppBrandStorageConfig getStorageConfig(AppBrandSysConfig sysConfig) {
        return new AppBrandStorageConfig();
    }
}
