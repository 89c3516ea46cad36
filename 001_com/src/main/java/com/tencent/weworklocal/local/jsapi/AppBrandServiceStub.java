/*
 * Acts as a component that only forwards callbacks. Every factory and getter returns null or
 * false, and setWindowAndroid does nothing. callback hands the id and data to the wrapped env.
 * OpenSDKBridgedJsApiDelegate passes an anonymous subclass of it to the OpenSDK api so replies can
 * be rewritten before they reach the real component.
 */
package com.tencent.weworklocal.local.jsapi;

import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.platform.window.WindowAndroid;

import java.util.Map;

public class AppBrandServiceStub extends AppBrandComponentWxaShared {
    /**
     * Every callback goes here without a null check, so the constructor must receive a non-null
     * env.
     */
    AppBrandComponentWithExtra env;

    public AppBrandServiceStub(AppBrandComponentWithExtra env) {
        this.env = env;
    }

    @Override
    public Map<String, AppBrandJsApi> createJsApiPool() {
        return null;
    }

    @Override
    public AppBrandJsRuntime createJsRuntime() {
        return null;
    }

    @Override
    public AppBrandRuntime getRuntime() {
        return null;
    }

    @Override
    public WindowAndroid getWindowAndroid() {
        return null;
    }

    @Override
    public void setWindowAndroid(WindowAndroid windowAndroid) {

    }

    @Override
    public boolean isPreloading() {
        return false;
    }

    @Override
    public boolean isPreloaded() {
        return false;
    }

    @Override
    public void callback(int callbackID, String data) {
        this.env.callback(callbackID, data);
    }
}
