package com.tencent.wework.setting.controller.debug;

import com.tencent.mm.api.AppBrandPreInstall;

/**
 * A test mini program listed in the developer settings: what to launch, its title and icon url,
 * the page to open (null for its home page) and whether its local data is cleared first.
 */
class AppBrandDebugItem {
    final AppBrandPreInstall preInstall;
    final String title;
    final String url;
    final String path;
    final boolean cleanBeforeStart;

    AppBrandDebugItem(AppBrandPreInstall preInstall, String title, String url, boolean cleanBeforeStart) {
        this(preInstall, title, url, null, cleanBeforeStart);
    }

    AppBrandDebugItem(AppBrandPreInstall preInstall, String title, String url, String path, boolean cleanBeforeStart) {
        this.preInstall = preInstall;
        this.title = title;
        this.url = url;
        this.path = path;
        this.cleanBeforeStart = cleanBeforeStart;
    }
}
