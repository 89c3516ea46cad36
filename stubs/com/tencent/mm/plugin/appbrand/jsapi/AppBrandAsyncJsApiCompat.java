// Stand-in for the mini-program runtime's asynchronous JS API on the service.
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.AppBrandService;

public abstract class AppBrandAsyncJsApiCompat extends AppBrandAsyncJsApi<AppBrandService> {
}
