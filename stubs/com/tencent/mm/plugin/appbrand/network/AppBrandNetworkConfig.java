// Stand-in for the mini-program runtime's network config.
package com.tencent.mm.plugin.appbrand.network;

public class AppBrandNetworkConfig {
    public boolean shouldCheckDomains = true;
}
