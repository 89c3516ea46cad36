// Stand-in for the mini-program runtime's runtime-switch animation hooks.
package com.tencent.mm.plugin.appbrand.ui;

import android.app.Activity;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;

public interface IUIAnimationStyle extends ICustomize {
    void setRuntimeOpenAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation);

    void setRuntimeCloseAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation);

    /** The transition of a container activity that closes. */
    void setCloseAnimation(Activity activity);

    /** The transition of a container activity that opens with the config. */
    void setOpenAnimation(Activity activity, AppBrandInitConfig config);
}
