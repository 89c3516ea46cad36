// Stand-in for the mini-program runtime's video orientation event.
package com.tencent.mm.plugin.appbrand.jsapi;

public class AppBrandOnVideoOrientationChanged extends AppBrandJsApiEvent {
    public static final String NAME = "onVideoOrientationChanged";
}
