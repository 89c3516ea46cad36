// Stand-in for the mini-program runtime's default runtime-switch animation: no animation, the routes run at once.
package com.tencent.luggage.sdk.customize.impl;

import android.app.Activity;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.ui.IUIAnimationStyle;

public class FullSdkUIAnimationStyle implements IUIAnimationStyle {
    @Override
    public void setRuntimeOpenAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation) {
        run(preRouteAnimation, postRouteAnimation);
    }

    @Override
    public void setRuntimeCloseAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation) {
        run(preRouteAnimation, postRouteAnimation);
    }

    /** The system's own transition: nothing to set. */
    @Override
    public void setCloseAnimation(Activity activity) {
    }

    @Override
    public void setOpenAnimation(Activity activity, AppBrandInitConfig config) {
    }

    private static void run(Runnable pre, Runnable post) {
        if (pre != null) {
            pre.run();
        }
        if (post != null) {
            post.run();
        }
    }
}
