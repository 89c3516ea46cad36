// Stand-in for the mini-program runtime's standalone runtime: its service is a WxaAppService, its pages WxaPageViews,
// its files the runtime's own per-mini-program file system.
package com.tencent.luggage.wxa.standalone_open_runtime.runtime;

import com.tencent.luggage.sdk.runtime.AppBrandRuntimeLU;
import com.tencent.luggage.wxa.standalone_open_runtime.WxaPageView;
import com.tencent.luggage.wxa.standalone_open_runtime.service.WxaAppService;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.IRuntimeContainerHandler;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.jsapi.file.AppBrandStorageConfig;
import com.tencent.mm.plugin.appbrand.jsapi.file.LuggageFileSystemRegistryWC;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;

public class WxaRuntime extends AppBrandRuntimeLU {
    public WxaRuntime(IRuntimeContainerHandler containerHandler) {
        super(containerHandler);
    }

    @Override
    protected AppBrandService createService() {
        return new WxaAppService();
    }

    @Override
    protected AppBrandPageView createPageView() {
        return new WxaPageView(this);
    }

    @Override
    public IFileSystem createFileSystem() {
        return new LuggageFileSystemRegistryWC(this, new AppBrandStorageConfig());
    }
}
