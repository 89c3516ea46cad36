// Stand-in for the mini-program runtime's typed JS API base (C = the component kind the API runs on).
package com.tencent.mm.plugin.appbrand.jsapi;

public abstract class AppBrandBaseJsApi<C extends AppBrandComponent> extends AppBrandJsApi {
}
