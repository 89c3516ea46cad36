/*
 * Sets up the app router's approval route rule based on app-brand support. The main process checks
 * support synchronously and may add the rule before the constructor returns. Other processes ask
 * asynchronously, and the rule is added later from the callback only when both server and client
 * support it.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.wework.api.config.AppRouter;
import com.tencent.wework.common.api.route.ApprovalRouteRule;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;

public class DefaultAppRouter extends AppRouter {
    private static final String TAG = "DefaultAppRouter";

    @Override
    public int getPriority() {
        return 1;
    }

    public DefaultAppRouter() {
        AppBrandLaunchConfig.IBrandConfigTaskCallback configCallback = new AppBrandLaunchConfig.IBrandConfigTaskCallback() {
            @Override
            public void call(boolean isServerSupport) {
                WwLog.i(DefaultAppRouter.TAG, "AppRouter init isClientSupportAppBrand:", Boolean.valueOf(AppBrandLaunchConfig.isClientSupportAppBrand()), "is server support: ", Boolean.valueOf(isServerSupport));
                // In the asynchronous path, client support is checked again here in addition to
                // the server's answer.
                if (isServerSupport && AppBrandLaunchConfig.isClientSupportAppBrand()) {
                    DefaultAppRouter.this.addRule(new ApprovalRouteRule(false));
                }
            }
        };
        if (WwUtil.isMainProc()) {
            if (AppBrandLaunchConfig.isAppbrandSupport()) {
                addRule(new ApprovalRouteRule(false));
            }
        } else {
            AppBrandLaunchConfig.isAppbrandSupport(configCallback);
        }
    }
}
