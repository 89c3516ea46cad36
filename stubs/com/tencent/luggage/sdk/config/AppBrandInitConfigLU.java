// Stand-in for the mini-program runtime's launch config with the opener's result listener.
package com.tencent.luggage.sdk.config;

import com.tencent.luggage.sdk.launching.OnWXAppResultListener;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;

public class AppBrandInitConfigLU extends AppBrandInitConfig {
    public OnWXAppResultListener onWxAppResultListener;
}
