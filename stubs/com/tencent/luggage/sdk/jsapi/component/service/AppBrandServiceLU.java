// Stand-in for the mini-program runtime's service subtype.
package com.tencent.luggage.sdk.jsapi.component.service;

import com.tencent.mm.plugin.appbrand.AppBrandService;

public class AppBrandServiceLU extends AppBrandService {
}
