// Stand-in for the mini-program runtime's model conversions.
package com.tencent.mm.plugin.appbrand;

import com.tencent.mm.plugin.appbrand.appcache.ModulePkgInfo;
import com.tencent.mm.plugin.appbrand.config.WxaAttributes;

public final class WxaModelsAdapter {
    private WxaModelsAdapter() {
    }

    public static ModulePkgInfo createModulePkgInfoFrom(WxaAttributes.WxaVersionModuleInfo moduleInfo) {
        ModulePkgInfo info = new ModulePkgInfo();
        info.name = moduleInfo.name;
        info.md5 = moduleInfo.md5;
        info.independent = moduleInfo.independent;
        return info;
    }
}
