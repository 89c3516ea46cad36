package com.tencent.weworklocal.api;

import com.tencent.mm.api.FutureCallback;
import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

/**
 * Cleans up running mini programs. Bound by name to ILocalLauncherImpl.
 */
@ImplApi(name = "com.tencent.weworklocal.local.apimpl.ILocalLauncherImpl")
public interface ILocalLauncher extends IApi {

    static ILocalLauncher get() {
        return MK.service(ILocalLauncher.class);
    }

    /**
     * Stops the mini program appId (passed as scene) in its process.
     */
    void clean(String action, String scene, int id, FutureCallback callback);

    void forceKillAllAppBrandInMainProc();
}
