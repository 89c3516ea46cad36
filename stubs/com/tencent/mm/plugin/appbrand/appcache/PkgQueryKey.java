// Stand-in for the mini-program runtime's package key: the app id, with the module name when there is one.
package com.tencent.mm.plugin.appbrand.appcache;

public class PkgQueryKey {
    private final String appId;
    private final String moduleName;

    public PkgQueryKey(String appId) {
        this(appId, null);
    }

    public PkgQueryKey(String appId, String moduleName) {
        this.appId = appId;
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        return moduleName == null || moduleName.isEmpty() ? appId : appId + "$" + moduleName;
    }
}
