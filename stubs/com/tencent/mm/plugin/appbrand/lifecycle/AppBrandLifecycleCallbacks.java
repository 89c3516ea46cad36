// Stand-in for the mini-program runtime's lifecycle hooks of runtimes and pages.
package com.tencent.mm.plugin.appbrand.lifecycle;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.ui.IAppBrandLoadingSplash;

public interface AppBrandLifecycleCallbacks extends ICustomize {
    void onPostStartup();

    void onPageCreated(Lifecycle<AppBrandPageLifecycleCallbacks> lifecycleOwner);

    void onShowSplash(AppBrandRuntime runtime, IAppBrandLoadingSplash loading);

    void onHideSplash(AppBrandRuntime runtime, IAppBrandLoadingSplash loading);
}
