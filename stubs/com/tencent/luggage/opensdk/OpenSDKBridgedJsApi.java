// Stand-in for the mini-program runtime's JS APIs that are answered by the messenger app through its open SDK.
package com.tencent.luggage.opensdk;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;

public abstract class OpenSDKBridgedJsApi<C extends AppBrandComponent> extends AppBrandAsyncJsApi<C> {
}
