// Stand-in for the mini-program runtime's runtime-switch animation hooks.
package com.tencent.mm.plugin.appbrand.ui;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public interface IUIAnimationStyle extends ICustomize {
    void setRuntimeOpenAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation);

    void setRuntimeCloseAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation);
}
