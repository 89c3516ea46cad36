/*
 * Lists four callbacks, each given the AppBrandRuntime, for load start, load completion, download
 * start and interrupt start.
 */
package com.tencent.wework.wxapp.api;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public interface WeAppStartCallbacks {
    void onLoadStart(AppBrandRuntime runtime);

    void onLoadComplete(AppBrandRuntime runtime);

    void onDownloadStart(AppBrandRuntime runtime);

    void onInterruptStart(AppBrandRuntime runtime);
}
