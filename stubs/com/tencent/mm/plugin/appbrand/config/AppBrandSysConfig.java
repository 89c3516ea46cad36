// Stand-in for the mini-program runtime's system config of a running mini program.
package com.tencent.mm.plugin.appbrand.config;

import com.tencent.mm.plugin.appbrand.appcache.WxaPkgWrappingInfo;

public class AppBrandSysConfig {
    public String appId;
    public String brandName;
    public String appIconUrl;
    public boolean debugEnabled;
    public long runningFlag;
    public final WxaPkgWrappingInfo appPkgInfo = new WxaPkgWrappingInfo();

    /** 0 for a release build, else the debug type of the package. */
    public int appDebugType() {
        return appPkgInfo.pkgDebugType;
    }

    public long runningFlag() {
        return runningFlag;
    }
}
