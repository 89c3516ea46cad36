// Stand-in for the mini-program runtime's component (service, page or web view) that JS APIs run on.
package com.tencent.mm.plugin.appbrand.jsapi;

import android.content.Context;

public interface AppBrandComponent {
    String getAppId();

    Context getContext();

    void callback(int callbackId, String result);

    <T> T getConfig(Class<T> type);

    boolean isRunning();
}
