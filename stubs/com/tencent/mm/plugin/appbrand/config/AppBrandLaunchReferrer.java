// Stand-in for the mini-program runtime's launch referrer.
package com.tencent.mm.plugin.appbrand.config;

public class AppBrandLaunchReferrer {
    public String appId;
    public String extraData;
}
