// Stand-in for the mini-program runtime's runtime with its own sys-config type.
package com.tencent.luggage.sdk.runtime;

import com.tencent.luggage.sdk.config.AppBrandSysConfigLU;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.IRuntimeContainerHandler;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;

public class AppBrandRuntimeLU extends AppBrandRuntime {
    public AppBrandRuntimeLU(IRuntimeContainerHandler containerHandler) {
        super(containerHandler);
    }

    @Override
    public AppBrandSysConfigLU getSysConfig() {
        AppBrandSysConfig config = super.getSysConfig();
        return config instanceof AppBrandSysConfigLU ? (AppBrandSysConfigLU) config : null;
    }
}
