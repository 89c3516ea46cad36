// Stand-in for the mini-program runtime's JS context glue.
package com.tencent.luggage.sdk.jsapi.component.service;

public class AppBrandJSContextInterface {
}
