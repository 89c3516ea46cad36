// Stand-in for the mini-program runtime's system config subtype.
package com.tencent.luggage.sdk.config;

import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;

public class AppBrandSysConfigLU extends AppBrandSysConfig {
}
