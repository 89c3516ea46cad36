// Stand-in for the mini-program runtime's package-module lookup: the module whose name is the longest prefix of the path.
package com.tencent.mm.plugin.appbrand.modularizing;

import com.tencent.mm.plugin.appbrand.config.WxaAttributes;
import java.util.List;

public final class WxaRuntimeModularizingUtils {
    private WxaRuntimeModularizingUtils() {
    }

    public static WxaAttributes.WxaVersionModuleInfo findModule(List<WxaAttributes.WxaVersionModuleInfo> modules, String path) {
        if (modules == null || path == null) {
            return null;
        }
        String normalized = path.startsWith("/") ? path : "/" + path;
        WxaAttributes.WxaVersionModuleInfo best = null;
        for (WxaAttributes.WxaVersionModuleInfo module : modules) {
            String name = module.name == null ? "" : (module.name.startsWith("/") ? module.name : "/" + module.name);
            if (normalized.startsWith(name) && (best == null || name.length() > best.name.length())) {
                best = module;
            }
        }
        return best;
    }
}
