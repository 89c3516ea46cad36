// Stand-in for the mini-program runtime's synchronous JS API on the service.
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.AppBrandService;

public abstract class AppBrandSyncJsApiCompat extends AppBrandSyncJsApi<AppBrandService> {
}
