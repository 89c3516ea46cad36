/*
 * Registers the app's service implementations with API in a fixed order. Each registration is
 * isolated so that one failure does not stop the rest.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.mm.api.IWxApp;
import com.tencent.wework.api.API;
import com.tencent.wework.api.Service;

public final class ApiInit {
    public static void config(boolean isMainProcess) {
        addService(new PhotoManagerImpl());
        addService(new BaseAppConfig());
        addService(new CoreAccountImpl());
        addService(new DefaultAppRouter());
        // The try in addService wraps only API.addService. An exception thrown while building an
        // argument, such as from IWxApp.get(), leaves config() without registering the remaining
        // services.
        addService(IWxApp.get().initActivityTransitionConf());
        addService(IWxApp.get().initAppMessageAdapter());
        addService(new InternalManageImpl());
    }

    private static void addService(Service service) {
        try {
            API.addService(service);
        } catch (Throwable unused) {
        }
    }
}
